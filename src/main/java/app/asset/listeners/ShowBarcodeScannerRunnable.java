/*
 * Puts the list fragment's barcode scanner fragment into the activity's detail pane, then records
 * BARCODE_SCANNER as the current detail mode for later code that reads detailDisplay.
 */
package app.asset.listeners;

import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;

public final class ShowBarcodeScannerRunnable implements Runnable {
    public final BulkAssetOperationMasterDetailActivity activity;
    public final AssetOperationListFragment fragment;

    public ShowBarcodeScannerRunnable(BulkAssetOperationMasterDetailActivity bulkAssetOperationMasterDetailActivity, AssetOperationListFragment assetOperationListFragment) {
        this.activity = bulkAssetOperationMasterDetailActivity;
        this.fragment = assetOperationListFragment;
    }

    @Override
    public final void run() {
        // The scanner is read when run executes, not at construction, so a scanner replaced in the
        // meantime is the one shown.
        BarcodeScannerFragment scannerFragment = this.fragment.barcodeScanner;
        this.activity.showDetail(scannerFragment);
        // detailDisplay changes only after showDetail returns, so if showDetail throws, the mode
        // stays as it was.
        this.activity.detailDisplay = BulkAssetOperationMasterDetailActivity.DetailDisplay.BARCODE_SCANNER;
    }
}
