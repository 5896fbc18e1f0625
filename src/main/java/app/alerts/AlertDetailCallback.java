/*
 * Relays the lifecycle of one alert detail load to the presenter given by loadEntityAsync. On
 * success it also sets the activity's title from the alert's owner; on failure it first shows an
 * error dialog.
 */
package app.alerts;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.callback.RequestCallback;
import app.model2.ConnectionInfo;
import app.model2.ItemSummary;

public class AlertDetailCallback extends HostedRequestTask<ConnectionInfo> {
    public final AbstractAlertDetailActivity activity;
    public final RequestCallback presenter;

    public AlertDetailCallback(AbstractAlertDetailActivity activity, FragmentActivity host, int id, RequestCallback presenter) {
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
    public void onResult(ConnectionInfo connectionInfo) {
        // The result must be an ItemSummary; any other ConnectionInfo makes this cast throw before
        // the presenter is told.
        ItemSummary i = (ItemSummary) connectionInfo;
        presenter.onSuccess(connectionInfo);
        // The owner fills both parts of the title pair, after the presenter already has the
        // result.
        activity.setTitlePair(i.owner, i.owner);
    }

    @Override
    public void onFailed(Throwable result) {
        // The dialog is shown before the presenter hears of the failure.
        activity.showErrorDialog(R.string.error, R.string
                        .error_loading_alert, android.R.string.ok, result,
                false);
        presenter.onFailure(result);
    }
}
