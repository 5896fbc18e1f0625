/*
 * Brings the operation list screen up to date with the fragment's state: it redraws the list, sets
 * the action button's enabled state and visibility, and sets the host activity's title from
 * getTitle. Each step skips on its own when its piece is missing: an adapter that is not a
 * BaseAdapter, a null button or a host of another type.
 */
package app.asset.listeners;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import app.ui.AbstractActionBarActivity;

public final class RefreshOperationsRunnable implements Runnable {
    public final AssetOperationListFragment fragment;

    public RefreshOperationsRunnable(AssetOperationListFragment assetOperationListFragment) {
        this.fragment = assetOperationListFragment;
    }

    @Override
    public final void run() {
        AssetOperationListFragment fragment = this.fragment;
        ListAdapter listAdapter = fragment.getListAdapter();
        AbstractActionBarActivity activity = null;
        BaseAdapter adapter;
        if (listAdapter instanceof BaseAdapter) {
            adapter = (BaseAdapter) listAdapter;
        } else {
            adapter = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Button actionButton = fragment.actionButton;
        if (actionButton != null) {
            // Enabled only when at least one operation is ready and operationQueue is empty; 2
            // ready operations with 1 still queued leave it disabled.
            actionButton.setEnabled(fragment.countReadyOperations() > 0 && fragment.operationQueue.isEmpty());
        }
        Button visibleActionButton = fragment.actionButton;
        if (visibleActionButton != null) {
            visibleActionButton.setVisibility(fragment.barcodeScannerShown ? View.GONE : View.VISIBLE);
        }
        FragmentActivity host = fragment.getActivity();
        if (host instanceof BulkAssetOperationMasterDetailActivity) {
            activity = (BulkAssetOperationMasterDetailActivity) host;
        }
        if (activity != null) {
            activity.setTitle(fragment.getTitle());
        }
    }
}
