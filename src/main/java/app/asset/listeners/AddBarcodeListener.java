package app.asset.listeners;

import android.view.View;

import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

/**
 * The "add more barcodes" row of the bulk operation list: a tap opens the barcode scanner again.
 * The row view is kept; its tag holds the row's position.
 */
public final class AddBarcodeListener implements View.OnClickListener {
    public final View row;
    public final AssetOperationListFragment fragment;

    public AddBarcodeListener(View row, AssetOperationListFragment fragment) {
        this.row = row;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showBarcodeScanner();
    }
}
