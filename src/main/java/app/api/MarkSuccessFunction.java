/*
 * A two-argument callback that ignores both of its arguments, sets loggedIn on the server API to
 * true and returns Unit.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
public final class MarkSuccessFunction extends Lambda implements Function2 {
    public final ServerApi api;

    public MarkSuccessFunction(ServerApi api) {
        super(2);
        this.api = api;
    }

    @Override
    public Object invoke(Object json, Object response) {
        api.loggedIn = true;
        return Unit.INSTANCE;
    }
}
