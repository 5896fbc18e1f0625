/*
 * Receives each alert page from the network, shows its total as a count line on the list, and
 * forwards the page or the failure to the list's entityRequest callback.
 */
package app.alerts;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.RecordCache;

public class AlertCountCallback extends HostedRequestTask<RecordCache> {
    public final AbstractAlertListFragment fragment;

    public AlertCountCallback(AbstractAlertListFragment fragment, FragmentActivity
            host, int id) {
        super(host, id);
        this.fragment = fragment;
    }

    @Override
    public void onFailed(Throwable result) {
        fragment.entityRequest.callback.onFailure(result);
    }

    @Override
    public void onResult(RecordCache result) {
        RecordCache alerts = result;
        int total = alerts.total;
        // Example: a total of 1 gives "1 " plus the item string; any other total, 0 included, uses
        // the items string.
        int resourceId = total == 1 ? R.string.item : R.string.items;
        // 0 is View.VISIBLE, undoing the INVISIBLE set in onCreate.
        fragment.setSubtitleVisibility(0);
        fragment.setCountText(total + " " + fragment.getString(resourceId));
        fragment.entityRequest.callback.onSuccess(alerts);
    }
}
