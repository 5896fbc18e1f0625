/*
 * A second shared no-argument supplier that always returns Boolean.TRUE, behaving exactly like
 * TrueProvider; INSTANCE is the shared copy.
 */
package app.api;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrueProvider2 extends Lambda implements Function0 {
    public static final TrueProvider2 INSTANCE = new TrueProvider2();

    @Override
    public Object invoke() {
        return Boolean.TRUE;
    }

    public TrueProvider2() {
        super(0);
    }
}
