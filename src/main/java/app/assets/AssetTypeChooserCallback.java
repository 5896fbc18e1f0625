/*
 * Receives the asset type list for the new-asset type chooser. On success it shows the pick-a-type
 * subtitle and hands the list to the chooser's entity request callback; on failure it shows an
 * error dialog and passes the exception to that same callback.
 */
package app.assets;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AssetCreateAssetTypeChooserActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.AssetTypeList;

public class AssetTypeChooserCallback extends HostedRequestTask<AssetTypeList> {
    public final AssetCreateAssetTypeChooserActivity activity;

    public AssetTypeChooserCallback(AssetCreateAssetTypeChooserActivity activity, FragmentActivity activityManager, int mode) {
        super(activityManager, mode);
        this.activity = activity;
    }
    @Override
    public void onResult(AssetTypeList data) {
        int total = data.total;
        activity.setSubtitleVisibility(View.VISIBLE);
        activity.setCountText(activity.getString(R.string.assets_pick_a_type));
        // The entity request's callback gets the list that the chooser displays.
        activity.entityRequest.callback.onSuccess(data);
    }
    @Override
    public void onFailed(Throwable exception) {
        activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, exception, true);
        activity.entityRequest.callback.onFailure(exception);
    }
}
