package listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.login.PinFragment;

import app.callback.HostedRequestTask;
import app.model2.AgentSettings;

/**
 * Result of the sign-in with the stored credential once the PIN is accepted (or set). The
 * settings of the new session are published and the login is finished, keeping the account;
 * a failure goes back to the sign-in screen with the error.
 */
public final class ProgressListener extends HostedRequestTask<AgentSettings> {
    public final PinFragment fragment;

    public ProgressListener(PinFragment fragment, FragmentActivity activity, int mode, String message) {
        super(activity, mode, true, message);
        this.fragment = fragment;
    }

    @Override
    public void onResult(AgentSettings settings) {
        K1MobileApplication.dataStore = settings;
        // Signed in through the PIN screen: the next screens need no PIN (PinFragment.onCreate set
        // the flag; a newly set PIN signs in without completeLogin, which clears it otherwise).
        K1MobileApplication.initialized = false;
        fragment.prepareLogin(true);
    }

    @Override
    public void onFailed(Throwable e) {
        fragment.showLoginError(fragment.credential, e);
    }
}
