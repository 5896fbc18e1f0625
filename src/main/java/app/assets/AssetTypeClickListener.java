/*
 * Tapping a type opens the asset editor for a new asset: id -1 and an empty name, with the type id
 * as NewAssetType, which the editor's loadEntity reads to build a blank asset. The chooser then
 * finishes; back from the new asset starts a fresh chooser.
 */
package app.assets;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.assets.AssetCreateAssetTypeChooserActivity;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.AssetType;

public class AssetTypeClickListener implements ViewBinder {
    public final AssetCreateAssetTypeChooserActivity activity;
    public AssetTypeClickListener(AssetCreateAssetTypeChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        BaseEntity assetType = (AssetType) entity;
        Intent asset = new Intent(activity, AssetActivity.class);
        Long entityId = -1L;
        asset.putExtra("EntityID", entityId);
        asset.putExtra("EntityName", "");
        asset.putExtra("NewAssetType", assetType.id);
        activity.startActivity(asset);
        activity.finish();
    }
}
