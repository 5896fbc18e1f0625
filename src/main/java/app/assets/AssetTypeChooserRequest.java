/*
 * Fetches the asset types for the new-asset chooser whenever the list asks for a range. Start and
 * limit are not passed on; the cache key is kept in pendingType, and the result, cached for five
 * seconds, goes to the activity's pagedRequest.
 */
package app.assets;

import android.text.format.DateUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.AssetCreateAssetTypeChooserActivity;

import app.callback.BoundedTask;
import app.model2.AssetType;
import request.ApiRequest;

public class AssetTypeChooserRequest extends BoundedTask<AssetType> {
    public final AssetCreateAssetTypeChooserActivity activity;
    public AssetTypeChooserRequest(AssetCreateAssetTypeChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateRange(int start, int limit) {
        ApiRequest req = K1MobileApplication.sessionStore.getAssetTypes(activity.pagedRequest);
        activity.pendingType = req.getCacheKey();
        activity.getSpiceManagerIfBound().execute(req, activity.pendingType, 5 * DateUtils.SECOND_IN_MILLIS, activity.pagedRequest);
    }

}
