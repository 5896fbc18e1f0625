package listeners;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.login.PinFragment;

import app.callback.HostedRequestTask;
import app.model2.SortedStringMap;

/**
 * Listener the PIN screen re-registers for its pending request (PinState.loginToken) after the
 * state was saved; once that request is over the token is dropped.
 */
public final class LoginListener extends HostedRequestTask<SortedStringMap> {
    public final PinFragment fragment;

    public LoginListener(PinFragment fragment, FragmentActivity activity, int mode) {
        super(activity, mode);
        this.fragment = fragment;
    }

    @Override
    public void onResult(SortedStringMap result) {
        fragment.appState.loginToken = null;
    }

    @Override
    public void onFailed(Throwable e) {
        fragment.appState.loginToken = null;
    }
}
