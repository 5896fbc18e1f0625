/*
 * On click, collects the ids of all assets associated with the source asset into a long array and
 * opens the all-assets list with it under assetIDList; an asset whose id is -1 opens nothing.
 */
package app.asset.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.AllAssetsActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetFragment;

import app.model2.Asset;

public final class AssetListClickListener implements View.OnClickListener {
    public final Asset sourceAsset;
    public final AssetFragment fragment;

    public AssetListClickListener(Asset asset, AssetFragment assetFragment) {
        this.sourceAsset = asset;
        this.fragment = assetFragment;
    }

    @Override
    public final void onClick(View view) {
        Asset sourceAsset = this.sourceAsset;
        AssetFragment fragment = this.fragment;
        if (sourceAsset.id != -1L) {
            // The array is sized to the association count, so an asset with no associations still
            // opens the list with an empty array; ids 4 and 9 go as [4, 9] in list order.
            long[] assetIds = new long[sourceAsset.associations.size()];
            int size = sourceAsset.associations.size();
            for (int i = 0; i < size; i++) {
                assetIds[i] = sourceAsset.associations.get(i).id;
            }
            FragmentActivity activity = fragment.getActivity();
            Intent intent = new Intent(activity, AllAssetsActivity.class);
            intent.putExtra("assetIDList", assetIds);
            fragment.startActivity(intent);
        }
    }
}
