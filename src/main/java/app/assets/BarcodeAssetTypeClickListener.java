/*
 * Tapping a type returns it to whatever started the barcode-scan chooser. The result intent
 * carries the type id and the type object plus every extra from the chooser's own intent, and the
 * chooser then finishes with RESULT_OK.
 */
package app.assets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivity;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.AssetType;

public class BarcodeAssetTypeClickListener implements ViewBinder {
    public final BarcodeScanAssetTypeChooserActivity activity;
    public BarcodeAssetTypeClickListener(BarcodeScanAssetTypeChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        BaseEntity assetType = (AssetType) entity;
        final Intent data = new Intent();
        data.putExtra("com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivityAssetTypeId", assetType.id);
        data.putExtra("com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivityAssetType", assetType);
        // pass along the extras this chooser was started with
        data.putExtras(activity.getIntent());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
