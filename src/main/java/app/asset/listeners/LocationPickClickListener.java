/*
 * On click, opens the asset chooser in Locations pick mode for the fragment's current asset and
 * starts it for a result under request code 7. Its title joins the localized select_field and
 * asset_location strings with one space.
 */
package app.asset.listeners;

import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.kace.k1mobile.R;

import app.model.BaseEntity;
import app.model2.Asset;

public final class LocationPickClickListener implements View.OnClickListener {

    public final AbstractAssetFragment fragment;

    public LocationPickClickListener(AbstractAssetFragment abstractAssetFragment) {
        this.fragment = abstractAssetFragment;
    }

    @Override
    public final void onClick(View view) {
        AbstractAssetFragment fragment = this.fragment;
        AbstractAssetFragment.AssetHost assetProvider = fragment.getAssetHost();
        // Nothing opens until the fragment has a host and the host has an asset.
        if (assetProvider != null) {
            Asset asset = assetProvider.getAsset();
            if (asset != null) {
                Bundle bundle = new Bundle();
                bundle.putString("PickMode", "Locations");
                BaseEntity location = asset.location;
                // With no current location the SelectedAssetID key is left out, so the chooser
                // gets no preselection; a location with id 12 is passed as 12.
                if (location != null) {
                    bundle.putLong("SelectedAssetID", location.id);
                }
                fragment.startActivityForResult(AssetChooseAssetActivity.createIntent(fragment.getActivity(),
                        fragment.getString(R.string.select_field) + " " + fragment.getString(R.string.asset_location),
                        bundle), 7);
            }
        }
    }
}
