/*
 * Completes a login made on the legacy path. On success it clears the pending-request marker and
 * stops the task runner if the login moved to a different host. It then publishes the new API and
 * notification clients as the app-wide session. Finally it runs the base success handling and
 * registers the device for notifications.
 */
package app.fragments;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.notifications.MessagingStartupService;

public class LoginSuccessCallback extends app.fragments.AbstractLoginFragment.LoginCallback {
    public final app.fragments.LoginBaseFragment owner;
    public final boolean refresh;
    public final app.api.ApiService session;
    public final app.api.MachineRequestApi sessionKey;
    public LoginSuccessCallback(app.fragments.LoginBaseFragment owner, androidx.fragment.app.FragmentActivity activity, int taskId, app.callback.RequestCallback callback, boolean refresh, app.api.ApiService session, app.api.MachineRequestApi sessionKey) {
        owner.super(activity, taskId, callback);
        this.owner = owner;
        this.refresh = refresh;
        this.session = session;
        this.sessionKey = sessionKey;
    }

    @Override
    public void onSuccess(app.model2.AgentSettings value) {
        final app.model2.AgentSettings result = (app.model2.AgentSettings) value;
        this.owner.pendingSession = null;
        // Set when the login moved to a different or unknown host.
        if (this.refresh) {
            (this.owner.getTaskRunner()).shouldStop();
        }
        // Set before super.onSuccess runs, so the new session is already global by then.
        K1MobileApplication.sessionStore = this.session;
        K1MobileApplication.machineRequestApi = this.sessionKey;
        super.onSuccess(result);
        MessagingStartupService.Notifier.registerDevice();
    }
}
