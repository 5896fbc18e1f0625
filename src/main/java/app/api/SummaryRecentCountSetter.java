/*
 * A one-argument callback that narrows a Number to int and writes it to the held summary's
 * recentCount. The Object overload delegates to the int overload and returns Unit.
 */
package app.api;

import app.model2.DashboardSummary;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SummaryRecentCountSetter extends Lambda implements Function1 {
    public final DashboardSummary summary;

    @Override
    public Object invoke(final Object count) {
        this.invoke(((Number) count).intValue());
        return Unit.INSTANCE;
    }

    public SummaryRecentCountSetter(final DashboardSummary summary2) {
        super(1);
        summary = summary2;
    }

    public final void invoke(final int totalRecent) {
        summary.recentCount = totalRecent;
    }
}
