package tasks;

import com.selnenia.kace.k1mobile.fragments.login.LoginFragment;

/**
 * One-second tick of the sign-in lockout countdown: while the address in the server field is
 * still locked out the screen is refreshed and the next tick scheduled; afterwards the timer
 * stops and the sign-in button is recomputed.
 */
public final class LockoutTimerTask implements Runnable {
    public final LoginFragment fragment;
    public final int type;

    public LockoutTimerTask(LoginFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            fragment.lockoutTimerRunning = false;
            return;
        }
        if (fragment.getLockoutRemaining(fragment.mServerEditText.getText().toString()) > 0) {
            fragment.updateUi();
            fragment.handler.postDelayed(this, 1000);
        } else {
            fragment.lockoutTimerRunning = false;
            fragment.updateLoginButton();
        }
    }
}
