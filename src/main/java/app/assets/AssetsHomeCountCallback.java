/*
 * Handles the total asset count on the assets home screen. It sets the subtitle to the count with
 * a singular or plural word and writes the number onto the all-assets button. On newer servers it
 * then starts a second listing whose result goes to the activity's allAssetsListener.
 */
package app.assets;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.NodeList;
import request.ApiRequest;

public class AssetsHomeCountCallback extends HostedRequestTask<NodeList> {
    public final AssetsHomeActivity activity;

    public AssetsHomeCountCallback(AssetsHomeActivity activity, FragmentActivity activityManager, int mode) {
        super(activityManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(NodeList data) {
        int total = data.total;
        // Exactly 1 picks the singular string; 0 and every larger total pick the plural, for
        // example "0" followed by the plural word.
        int itemText = total == 1 ? R.string.item : R.string.items;
        activity.setSubtitleVisibility(View.VISIBLE);
        activity.setCountText(total + " " + activity.getString(itemText));
        activity.mAllAssetsButton.setValue(Integer.toString(total));
        // the filtered list is only queried on server version 8 or later
        if (K1MobileApplication.dataStore.retries >= 8) {
            // Chained after the total arrives; the result goes to allAssetsListener and the
            // key is kept in archiveRequestKey.
            ApiRequest req = K1MobileApplication.sessionStore.listNodes(0, 0, "filtering", null, null, null, null);
            activity.archiveRequestKey = req.getCacheKey();
            activity.getSpiceManagerIfBound().execute(req, activity.archiveRequestKey, -1L, activity.allAssetsListener);
        }
    }
    @Override
    public void onFailed(Throwable exception) {
        activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, exception, true);
    }
}
