package app.alert;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;

import app.callback.HostedRequestTask;

/**
 * Outcome of dismissing the shown alert. On success the host is told, which closes or
 * refreshes its screen.
 */
public class AlertDismissTask extends HostedRequestTask<Boolean> {
    public final AlertDetailFragment fragment;

    public AlertDismissTask(AlertDetailFragment fragment, FragmentActivity host, int mode, boolean dismissOnDone, String messageKeyDone) {
        super(host, mode, dismissOnDone, messageKeyDone);
        this.fragment = fragment;
    }

    @Override
    public void onResult(Boolean result) {
        if (fragment.alert == null || !Boolean.TRUE.equals(result)) {
            return;
        }
        fragment.notifyDismissed();
    }
}
