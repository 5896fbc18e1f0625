package app.api;

import com.selnenia.kace.k1mobile.K1MobileApplication;

public final class ConfigValueTask extends e8.h_2 implements d8.a_2 {
    public final ApplianceApi api;

    public ConfigValueTask(ApplianceApi api) {
        super(0);
        this.api = api;
    }

    /**
     * Returns notify from the stored login settings; needs dataStore set by a completed login.
     */
    @Override
    public Object b() {
        return K1MobileApplication.dataStore.notify;
    }
}
