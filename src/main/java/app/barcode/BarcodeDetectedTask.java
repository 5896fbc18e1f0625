/*
 * Applies one barcode detection to the scanner fragment's UI. It frames the barcode's corner
 * points with the overlay's highlighter. When asked to vibrate, it also gives haptic feedback and
 * sends the raw value, with a readable format name, to the fragment's listener.
 * BarcodeResultListener sets vibrate to true only when the value differs from the previous frame's
 * value, so the overlay follows every frame while each new value is reported only once.
 */
package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.ui.BarcodeScannerOverlayView;
import com.google.android.gms.vision.barcode.Barcode;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeDetectedTask implements Runnable {
    public final Barcode barcode;
    public final BarcodeScannerFragment fragment;
    public final boolean vibrate;

    public BarcodeDetectedTask(BarcodeScannerFragment fragment, Barcode barcode, boolean vibrate) {
        this.fragment = fragment;
        this.barcode = barcode;
        this.vibrate = vibrate;
    }

    @Override
    public final void run() {
        BarcodeScannerFragment fragment = this.fragment;
        Barcode barcode = this.barcode;
        boolean vibrate = this.vibrate;
        // These Kotlin null checks throw at once if either reference is null, before any UI is
        // touched.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(barcode, "$barcode");
        BarcodeScannerOverlayView barcodeScannerOverlayView = fragment.overlayView;
        // With no overlay view, the highlight step is skipped, but the haptic and listener steps
        // below still run.
        if (barcodeScannerOverlayView != null) {
            // Bounding box of the barcode's corner points.
            int minY = Integer.MAX_VALUE;
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int index = 0;
            while (true) {
                Point[] pointArr = barcode.cornerPoints;
                if (index >= pointArr.length) {
                    break;
                }
                Point point = pointArr[index];
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
                index++;
            }
            // An empty cornerPoints array leaves every extreme at its starting value, which gives
            // an inverted rect with left at Integer.MAX_VALUE and right at Integer.MIN_VALUE.
            Rect rect = new Rect(minX, minY, maxX, maxY);
            barcodeScannerOverlayView.stopAnimations();
            Drawable drawable = barcodeScannerOverlayView.highlighter;
            if (drawable != null) {
                drawable.setBounds(rect);
            }
            Drawable drawable2 = barcodeScannerOverlayView.highlighter;
            // The fade-in starts only when the highlighter is fully transparent; a highlighter
            // that is already showing just moves to the new box.
            if (drawable2 != null && drawable2.getAlpha() == 0) {
                barcodeScannerOverlayView.fadeInAnimator.start();
            }
        }
        if (vibrate) {
            View view = fragment.overlayView;
            if (view != null) {
                // Feedback goes through the overlay view, so it is skipped when that view is null.
                view.performHapticFeedback(0, 1);
            }
            String rawValue = barcode.rawValue;
            // This throws if the barcode carries no raw value, so the listener never receives a
            // null value.
            Intrinsics.checkNotNullExpressionValue(rawValue, "barcode.rawValue");
            int format = barcode.format;
            // Each single-bit format code maps to one name; for example, 256 gives "QR Code". Any
            // code outside the thirteen listed, including a combination of bits, gives "Unknown".
            String formatName = format != 1 ? format != 2 ? format != 4 ? format != 8 ? format != 16 ? format != 32 ? format != 64 ? format != 128 ? format != 256 ? format != 512 ? format != 1024 ? format != 2048 ? format != 4096 ? "Unknown" : "Aztec Code" : "PDF 417" : "UPC-E" : "UPC-A" : "QR Code" : "Interleaved 2 of 5 Code" : "EAN-8" : "EAN-13" : "Data Matrix Code" : "Codabar" : "Code 93" : "Code 39" : "Code 128";
            BarcodeScannerFragment.ScanResult.ScannedResult scannedResult = new BarcodeScannerFragment.ScanResult.ScannedResult(rawValue, formatName);
            BarcodeScannerFragment.BarcodeScanListener barcodeScanListener = fragment.listener;
            // With no listener registered, the result is dropped without error.
            if (barcodeScanListener != null) {
                barcodeScanListener.onResult(scannedResult);
            }
        }
    }
}
