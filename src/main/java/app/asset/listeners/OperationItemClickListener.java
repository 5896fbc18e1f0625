package app.asset.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

/**
 * Routes taps by the adapter's view type. Type 0 opens the selection, type 1 is the action item,
 * and all other types are operations.
 */
public final class OperationItemClickListener implements AdapterView.OnItemClickListener {
    public final AssetOperationListFragment fragment;

    public OperationItemClickListener(AssetOperationListFragment assetOperationListFragment) {
        this.fragment = assetOperationListFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AssetOperationListFragment fragment = this.fragment;
        ListAdapter adapter = fragment.mAdapter;
        // Only the type is used; the adapter's item and the id argument are ignored.
        int itemViewType = adapter.getItemViewType(position);
        BulkAssetOperationMasterDetailActivity activity = null;
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                // Taps on operations are ignored while the barcode scanner is visible.
                if (!fragment.barcodeScannerVisible) {
                    // The list position is mapped to an index into operations. That same index is
                    // what reaches the detail screen.
                    int index = fragment.getOperationIndex(position);
                    // Re-applies the operation's current value before its detail opens.
                    fragment.operations.get(index).applyValue(fragment.operations.get(index).value);
                    FragmentActivity host = fragment.getActivity();
                    // If the host is not the bulk activity, the value is still re-applied but no
                    // detail opens.
                    if (host instanceof BulkAssetOperationMasterDetailActivity) {
                        activity = (BulkAssetOperationMasterDetailActivity) host;
                    }
                    if (activity != null) {
                        // Two-pane mode passes the index as OperationID. Single-pane mode sets
                        // detailMode and selectedOperation before the fragment is built and shown.
                        if (activity.isTwoPane()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("OperationID", index);
                            activity.showDetail(14, bundle);
                        } else {
                            activity.detailMode = BulkAssetOperationMasterDetailActivity.DetailMode.OPERATION;
                            activity.selectedOperation = index;
                            activity.showFragment(activity.createOperationFragment());
                        }
                    }
                }
            } else {
                fragment.onActionItemClicked();
            }
        } else {
            // Records the selection as it stood before the selection screen opens.
            fragment.previousSelection = fragment.selection;
            FragmentActivity host = fragment.getActivity();
            if (host instanceof BulkAssetOperationMasterDetailActivity) {
                activity = (BulkAssetOperationMasterDetailActivity) host;
            }
            if (activity != null) {
                activity.showSelection();
            }
        }
    }
}
