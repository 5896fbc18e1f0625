/*
 * A shared, stateless supplier whose invoke always returns Boolean.TRUE; reuse INSTANCE instead of
 * creating new objects.
 */
package app.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrueProvider extends Lambda implements Function0 {
    public static final TrueProvider INSTANCE = new TrueProvider();

    @Override
    public Object invoke() {
        return Boolean.TRUE;
    }

    public TrueProvider() {
        super(0);
    }
}
