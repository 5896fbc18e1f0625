/*
 * Works directly on fields of the owning list fragment: the offset view's layout params, the
 * template flags and the scanner flag, then hands off to scheduleRefresh. The host activity is
 * reached only when it is a BulkAssetOperationMasterDetailActivity.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

/**
 * Collapses the table offset view, opens the template at most once when one is needed, then refreshes
 * the list with the scanner marked hidden.
 */
public final class HideTableOffsetRunnable implements Runnable {
    public final AssetOperationListFragment fragment;

    public HideTableOffsetRunnable(AssetOperationListFragment assetOperationListFragment) {
        this.fragment = assetOperationListFragment;
    }

    @Override
    public final void run() {
        AssetOperationListFragment fragment = this.fragment;
        BulkAssetOperationMasterDetailActivity activity = null;
        View tableOffsetView = fragment.tableOffsetView;
        // The new params take the width from the view's current ones and only the height becomes
        // 0; with no view, a 0 by 0 params is built and then never applied.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableOffsetView != null
                ? tableOffsetView.getLayoutParams() : new LinearLayout.LayoutParams(0, 0));
        params.height = 0;
        View offsetView = fragment.tableOffsetView;
        if (offsetView != null) {
            offsetView.setLayoutParams(params);
        }
        // Setting templateInitialized first keeps later runs from opening the template again.
        if (fragment.needsTemplate && !fragment.templateInitialized) {
            fragment.templateInitialized = true;
            FragmentActivity host = fragment.getActivity();
            if (host instanceof BulkAssetOperationMasterDetailActivity) {
                activity = (BulkAssetOperationMasterDetailActivity) host;
            }
            // A host of another type leaves templateInitialized true anyway, so no later run opens
            // the template either.
            if (activity != null) {
                activity.openTemplate();
            }
        }
        fragment.barcodeScannerShown = false;
        fragment.scheduleRefresh();
    }
}
