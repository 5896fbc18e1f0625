package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.assets.AssetChooseUserActivity;
import com.selnenia.kace.k1mobile.activities.barcode.AssetBarcodesActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.kace.k1mobile.R;

import android.view.View.OnClickListener;

import app.model2.Asset;

/**
 * Dispatches on kind. Kinds 0 and 1 need target to be an AbstractAssetFragment, and any other kind needs
 * a View.OnClickListener. A mismatched target fails with ClassCastException when clicked.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 opens the owner picker of an asset fragment, kind 1 its barcode list, any other
        // kind forwards the click
        switch (kind) {
            case 0: {
                AbstractAssetFragment fragment = (AbstractAssetFragment) target;
                // The bundle stays empty, so the owner picker opens with no extra arguments. Its
                // result comes back to the fragment under request code 11.
                Bundle bundle = new Bundle();
                fragment.startActivityForResult(AssetChooseUserActivity.createIntent(fragment.getActivity(),
                        fragment.getString(R.string.select_owner), bundle), 11);
                break;
            }
            case 1: {
                AbstractAssetFragment fragment = (AbstractAssetFragment) target;
                Asset asset = fragment.getAssetHost() != null ? fragment.getAssetHost().getAsset() : null;
                // The edited list comes back to the fragment under request code 6.
                if (asset != null) {
                    Intent intent = new Intent(fragment.getActivity(), AssetBarcodesActivity.class);
                    intent.putExtra("AssetID", asset.id);
                    intent.putExtra("BarcodeList", asset.barcodes);
                    fragment.startActivityForResult(intent, 6);
                }
                break;
            }
            default:
                ((OnClickListener) target).onClick(view);
                break;
        }
    }
}
