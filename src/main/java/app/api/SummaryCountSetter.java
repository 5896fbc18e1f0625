/*
 * A two-argument callback that ignores its key and stores the count, narrowed to int, in the held
 * summary's hits field; the last call wins.
 */
package app.api;

import app.model2.CounterStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SummaryCountSetter extends Lambda implements Function2 {
    public final CounterStats summary;

    @Override
    public Object invoke(final Object key, final Object count) {
        int value = ((Number) count).intValue();

        summary.hits = value;
        return Unit.INSTANCE;
    }

    public SummaryCountSetter(final CounterStats summary2) {
        super(2);
        summary = summary2;
    }
}
