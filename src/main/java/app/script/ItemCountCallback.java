/*
 * Reports the outcome of a script listing request: on success it shows the total item count as the
 * subtitle and then hands the page to the activity's entity request callback, which also receives
 * any failure.
 */
package app.script;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ListingCache;

import com.kace.k1mobile.R;

public class ItemCountCallback extends HostedRequestTask<ListingCache> {
    public final ScriptListActivity activity;

    public ItemCountCallback(ScriptListActivity activity, FragmentActivity host, int requestType) {
        super(host, requestType);
        this.activity = activity;
    }

    @Override
    public void onResult(ListingCache result) {
        ListingCache resultPage = result;
        // Only a total of exactly 1 uses the singular string, so 0 gives "0 items" and 7 gives "7
        // items".
        int itemNameResourceId = resultPage.total == 1 ? R.string.item : R.string.items;

        // 0 equals View.VISIBLE, undoing the View.INVISIBLE set in onCreate, so the subtitle
        // appears once a count is known.
        activity.setSubtitleVisibility(0);
        activity.setCountText(resultPage.total + " " + activity.getString(itemNameResourceId));

        activity.entityRequest.callback.onSuccess(resultPage);
    }

    @Override
    public void onFailed(Throwable e) {
        activity.entityRequest.callback.onFailure(e);
    }
}
