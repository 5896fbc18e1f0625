/*
 * Puts the total from a node list onto the archived-assets button of the assets home screen. A
 * failure shows an error dialog instead.
 */
package app.assets;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.NodeList;

public class AssetsHomeArchivedCallback extends HostedRequestTask<NodeList> {
    public final AssetsHomeActivity activity;

    public AssetsHomeArchivedCallback(AssetsHomeActivity activity, FragmentActivity activityManager, int mode) {
        super(activityManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(NodeList data) {
        int total = data.total;
        // Only the count is used; the nodes themselves are ignored.
        activity.mArchivedAssetsButton.setValue(Integer.toString(total));
    }

    @Override
    public void onFailed(Throwable exception) {
        activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, exception, true);
    }
}
