package app.asset.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

/**
 * Routes taps by the adapter's view type. Type 0 opens the template, type 1 opens the scanner,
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
        ListAdapter adapter = fragment.getListAdapter();
        // Only the type is used; the adapter's item and the id argument are ignored.
        int itemViewType = adapter.getItemViewType(position);
        BulkAssetOperationMasterDetailActivity activity = null;
        if (itemViewType != 0) {
            if (itemViewType != 1) {
                // Taps on operations are ignored while the barcode scanner is visible.
                if (!fragment.barcodeScannerShown) {
                    // The list position is mapped to an index into operations. That same index is
                    // what reaches the detail screen.
                    int index = fragment.getOperationIndex(position);
                    // The partial edit restarts from the operation's committed item before its detail opens.
                    fragment.operations.get(index).setItemPartialEdit(fragment.operations.get(index).item);
                    FragmentActivity host = fragment.getActivity();
                    // If the host is not the bulk activity, the value is still re-applied but no
                    // detail opens.
                    if (host instanceof BulkAssetOperationMasterDetailActivity) {
                        activity = (BulkAssetOperationMasterDetailActivity) host;
                    }
                    if (activity != null) {
                        // With unsaved edits in an open pane of a two-pane screen, the index goes
                        // as OperationID to the abandon-changes prompt (request 14). Otherwise
                        // detailDisplay and selectedOperationIndex are set before the fragment is
                        // built and shown.
                        if (!activity.narrowScreen && activity.hasChanges()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("OperationID", index);
                            activity.showAbandonChangesDialog(14, bundle);
                        } else {
                            activity.detailDisplay = BulkAssetOperationMasterDetailActivity.DetailDisplay.OPERATION;
                            activity.selectedOperationIndex = index;
                            activity.showDetail(activity.createDetailFragment());
                        }
                    }
                }
            } else {
                fragment.showBarcodeScanner();
            }
        } else {
            FragmentActivity host = fragment.getActivity();
            if (host instanceof BulkAssetOperationMasterDetailActivity) {
                activity = (BulkAssetOperationMasterDetailActivity) host;
            }
            if (activity != null) {
                activity.openTemplate();
            }
        }
    }
}
