/*
 * Receives the ticket list result for the master list and writes the item count into the
 * activity's title. It then passes the result or the failure on to the callback of the activity's
 * bounded task, when one is set.
 */
package app.servicedesk.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.TicketResult;

/**
 * Completion task for loading list of ticket items in the master list.
 */
public class LoadItemsCallback extends HostedRequestTask<TicketResult> {

    public final AbstractTicketMasterDetailActivity activity;

    public LoadItemsCallback(AbstractTicketMasterDetailActivity activity,
                      FragmentActivity fragmentManager, int refCode) {
        super(fragmentManager, refCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final TicketResult result) {
        // The singular string is used only for exactly one item. A total of 1 gives "1" plus the
        // item string, while 0 or 5 use the plural string.
        int resId = result.total == 1 ? R.string.item : R.string.items;
        activity.setSubtitleVisibility(View.VISIBLE);
        activity.defaultTitle = result.total + " " + activity.getString(resId);
        activity.updateTitle();
        // Both the bounded task and its callback may be null; in that case the title update is the
        // only effect.
        if (activity.boundedTask != null && activity.boundedTask.callback != null) {
            activity.boundedTask.callback.onSuccess(result);
        }
    }

    @Override
    public void onFailed(Throwable e) {
        // The error dialog is shown before the failure is forwarded, whether or not a bounded task
        // exists.
        activity.showErrorDialog(R.string.error, R.string.error_loading_items,
                android.R.string.ok, e, true);
        if (activity.boundedTask != null && activity.boundedTask.callback != null) {
            activity.boundedTask.callback.onFailure(e);
        }
    }

}
