/*
 * Hides the scanner overlay's highlighter once frames stop containing a barcode.
 * BarcodeResultListener posts this task on the fragment's handler for each empty frame.
 */
package app.barcode;

import android.graphics.drawable.Drawable;

import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.ui.BarcodeScannerOverlayView;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayResetTask implements Runnable {
    public final BarcodeScannerFragment fragment;

    public OverlayResetTask(BarcodeScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BarcodeScannerFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        BarcodeScannerOverlayView barcodeScannerOverlayView = fragment.overlayView;
        if (barcodeScannerOverlayView != null) {
            barcodeScannerOverlayView.stopAnimations();
            Drawable drawable = barcodeScannerOverlayView.highlighter;
            // A missing highlighter counts as alpha 0, so the fade-out starts only when a
            // highlighter exists and is at least partly visible; one that is already hidden is
            // left alone after its animations are stopped.
            if ((drawable != null ? drawable.getAlpha() : 0) > 0) {
                barcodeScannerOverlayView.fadeOutAnimator.start();
            }
        }
    }
}
