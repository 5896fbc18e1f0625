/*
 * Request callback that fills a TicketAssetInfoActivity with a loaded asset. The result is stored
 * on the activity, and its name, type name, created and modified values are pushed into the
 * screen's fields.
 */
package app.servicedesk.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.servicedesk.TicketAssetInfoActivity;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Asset;

public class AssetInfoCallback extends HostedRequestTask {
  public final TicketAssetInfoActivity activity;

  public AssetInfoCallback(TicketAssetInfoActivity activity, FragmentActivity support, int retries) {
    super(support, retries);
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // The result is cast to the model2 Asset type, so a result of another type throws
    // ClassCastException before any field is set.
    Asset asset = (Asset) result;
    activity.mAsset = asset;
    activity.mAssetName.setValue(asset.displayName);
    activity.mAssetTypeName.setValue(asset.assetTypeName);
    activity.mAssetCreatedDate.setValue(asset.created);
    activity.mAssetModifiedDate.setValue(asset.modified);
    activity.setCountText(asset.displayName);
  }

  @Override
  public void onFailed(Throwable e) {
    // Unlike the other service desk callbacks here, this error dialog passes true as its last
    // argument.
    activity.showErrorDialog(R.string.error, R.string.error_unknown, R.string.ok, e, true);
  }
}
