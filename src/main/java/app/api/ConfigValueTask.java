/*
 * Returns the notify value of the application-wide data store as a no-argument function, read at
 * each call rather than when the function is built.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import com.selnenia.kace.k1mobile.K1MobileApplication;

public final class ConfigValueTask extends Lambda implements Function0 {
    public final ServerApi api;

    public ConfigValueTask(ServerApi api) {
        super(0);
        this.api = api;
    }

    @Override
    public Object invoke() {
        return K1MobileApplication.dataStore.notify;
    }
}
