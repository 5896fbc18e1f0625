/*
 * Receives loaded agent settings and stores them as the app-wide settings. Only after that does it
 * ask the login fragment to prepare the login, passing along the application's pending-intent
 * flag.
 */
package app.fragments;

import com.selnenia.kace.k1mobile.K1MobileApplication;

public final class SessionLoadCallback extends app.callback.HostedRequestTask {
    public final app.fragments.AbstractLoginFragment fragment;
    public SessionLoadCallback(app.fragments.AbstractLoginFragment fragment, androidx.fragment.app.FragmentActivity activity, int taskId, java.lang.String cacheKey) {
        super(activity, taskId, true, cacheKey);
        this.fragment = fragment;
    }

    @Override
    public void onResult(java.lang.Object settings) {
        K1MobileApplication.dataStore = (app.model2.AgentSettings) settings;
        this.fragment.prepareLogin(K1MobileApplication.hasPendingIntent);
    }
}
