package app.asset.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

/**
 * Collapses the table offset view, opens the selection at most once when requested, then refreshes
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
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableOffsetView != null
                ? tableOffsetView.getLayoutParams() : null);
        // A height of 0 collapses the offset view but keeps its other layout settings.
        params.height = 0;
        View offsetView = fragment.tableOffsetView;
        if (offsetView != null) {
            offsetView.setLayoutParams(params);
        }
        // Setting selectionShown first keeps later runs from opening the selection again.
        if (fragment.openSelectionOnStart && !fragment.selectionShown) {
            fragment.selectionShown = true;
            FragmentActivity host = fragment.getActivity();
            if (host instanceof BulkAssetOperationMasterDetailActivity) {
                activity = (BulkAssetOperationMasterDetailActivity) host;
            }
            if (activity != null) {
                activity.showSelection();
            }
        }
        // The flag is cleared before the refresh, so the refresh sees the scanner as hidden.
        fragment.barcodeScannerVisible = false;
        fragment.refreshOperationList();
    }
}
