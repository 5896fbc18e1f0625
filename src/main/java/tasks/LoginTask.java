package tasks;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.login.LoginFragment;

import app.callback.HostedRequestTask;
import app.model2.AgentSettings;

import com.octo.android.robospice.persistence.exception.SpiceException;

/**
 * Result of the sign-in started by LoginFragment.attemptLogin. The settings of the new session
 * are published and the login is finished; with "remember login" on, the account is kept (which
 * needs a PIN). A failure goes back to the sign-in screen with the error.
 */
public final class LoginTask extends HostedRequestTask<AgentSettings> {
    public final LoginFragment fragment;

    public LoginTask(LoginFragment fragment, FragmentActivity activity, int mode, boolean dismissOnDone, String message) {
        super(activity, mode, dismissOnDone, message);
        this.fragment = fragment;
    }

    @Override
    public void onResult(AgentSettings settings) {
        K1MobileApplication.dataStore = settings;
        fragment.prepareLogin(fragment.mRememberLoginSwitch.isChecked());
    }

    @Override
    public void onFailed(Throwable e) {
        fragment.updateLoginButton();
        // The request's own failure travels inside RoboSpice's exception.
        fragment.showLoginError(fragment.credential, e instanceof SpiceException && e.getCause() != null ? e.getCause() : e);
    }

    @Override
    public void onCancelled() {
        fragment.updateLoginButton();
    }
}
