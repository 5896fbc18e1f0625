package activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.barcode.AssetBarcodesActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function0;
import app.model2.Asset;

import java.util.Map;

/**
 * Click listener with two kinds: kind 0 runs the {@link Function0} held in a map entry, any other
 * kind opens the barcode list of the asset shown by an {@link AbstractAssetFragment}.
 */
public final class ActionClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0:
                // For kind 0, target must be a Map.Entry whose value is a Function0. Any other
                // target throws ClassCastException.
                Map.Entry pair = (Map.Entry) this.target;
                ((Function0) pair.getValue()).invoke();
                return;

            default:
                // For any other kind, target must be an AbstractAssetFragment.
                AbstractAssetFragment fragment = (AbstractAssetFragment) this.target;
                AbstractAssetFragment.AssetHost assetHost = fragment.getAssetHost();
                if (assetHost != null) {
                    Asset asset = assetHost.getAsset();
                    // Nothing happens without a host, without an asset, or when the asset has no
                    // barcodes.
                    if (asset != null && asset.barcodes.size() > 0) {
                        Intent intent = new Intent(fragment.getActivity(), AssetBarcodesActivity.class);
                        intent.putExtra("AssetID", asset.id);
                        intent.putExtra("BarcodeList", asset.barcodes);
                        fragment.startActivityForResult(intent, 6);
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.overridePendingTransition(R.anim.slide_from_right,
                                    R.anim.slide_from_right);
                        }
                    }
                }
                return;

        }
    }

    public final Object target;
    public final int kind;

    /**
     * kind selects the behaviour in onClick; 0 runs a Function0, and every other value opens
     * barcodes.
     */
    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
