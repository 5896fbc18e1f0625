/*
 * Turns each barcode detector frame into a UI task posted on the fragment's handler. A frame with
 * barcodes gets a BarcodeDetectedTask for its first barcode, and an empty frame gets an
 * OverlayResetTask. lastRawValue holds the previous frame's value, so feedback and a result happen
 * only when the value changes. An empty frame clears it, so the same code scanned again after
 * leaving view counts as new.
 */
package app.barcode;

import android.util.SparseArray;

import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeResultListener implements Detector.Processor<Barcode> {
    public final BarcodeScannerFragment fragment;
    public String lastRawValue;

    public BarcodeResultListener(BarcodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> sparseArray = detections.getDetectedItems();
        if (sparseArray == null) {
            return;
        }
        if (sparseArray.size() > 0) {
            // Only the item at index 0 is used; SparseArray keeps its keys in ascending order, so
            // with several barcodes the one with the smallest key wins.
            int keyAt = detections.getDetectedItems().keyAt(0);
            Barcode barcode = detections.getDetectedItems().get(keyAt);
            Intrinsics.checkNotNull(barcode);
            // Example: frames reading "A", "A", "B" give true, false, true; null is treated as
            // differing from any non-null value.
            boolean isNewValue = !Intrinsics.areEqual(this.lastRawValue, barcode.rawValue);
            this.lastRawValue = barcode.rawValue;
            BarcodeScannerFragment barcodeScannerFragment = this.fragment;
            barcodeScannerFragment.handler.post(new BarcodeDetectedTask(barcodeScannerFragment, barcode, isNewValue));
            return;
        }
        BarcodeScannerFragment barcodeScannerFragment = this.fragment;
        barcodeScannerFragment.handler.post(new OverlayResetTask(barcodeScannerFragment));
        this.lastRawValue = null;
    }

    @Override
    public void release() {
    }
}
