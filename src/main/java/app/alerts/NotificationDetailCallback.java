/*
 * Relays the lifecycle of one notification detail load to the given presenter. Unlike the alert
 * version it leaves the title alone. On failure it shows an error dialog through the activity
 * before forwarding.
 */
package app.alerts;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.ScheduledTask;

public class NotificationDetailCallback extends HostedRequestTask<ScheduledTask> {
    public final BaseNotificationsActivityMD activity;
    public final RequestCallback presenter;

    public NotificationDetailCallback(BaseNotificationsActivityMD activity, FragmentActivity host, int id, RequestCallback presenter) {
        super(host, id);
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void onStarted() {
        presenter.onStart();
    }

    @Override
    public void onCancelled() {
        presenter.onCancel();
    }

    @Override
    public void onResult(ScheduledTask connectionInfo) {
        // The ScheduledTask is passed on unchanged, and no title is set.
        presenter.onSuccess(connectionInfo);
    }

    @Override
    public void onFailed(Throwable result) {
        // The dialog uses the alert-loading error text.
        activity.showErrorDialog(R.string.error, R.string
                        .error_loading_alert, android.R.string.ok, result,
                false);
        presenter.onFailure(result);
    }
}
