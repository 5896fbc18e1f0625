/*
 * Stores the asset type catalog on the assets home activity when it arrives. A failure is dropped
 * silently and leaves assetTypes as it was.
 */
package app.assets;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity;

import app.callback.HostedRequestTask;
import app.model2.AssetTypeCatalog;

public class AssetsHomeDetailsCallback extends HostedRequestTask<AssetTypeCatalog> {
    public final AssetsHomeActivity activity;

    public AssetsHomeDetailsCallback(AssetsHomeActivity activity, FragmentActivity activityManager, int mode) {
        super(activityManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(AssetTypeCatalog data) {
        activity.assetTypes = data;
    }

    @Override
    public void onFailed(Throwable exception) {
    }
}
