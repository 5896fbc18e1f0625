/*
 * Redraws a barcode scanner overlay on every animation frame. Registered as an animator update
 * listener, it calls invalidate() on the overlay at each tick, so the view draws again with the
 * current animated state.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.view.View;

import com.selnenia.kace.k1mobile.ui.BarcodeScannerOverlayView;

public final class BarcodeOverlayInvalidator implements ValueAnimator.AnimatorUpdateListener {
    public final BarcodeScannerOverlayView overlay;

    public BarcodeOverlayInvalidator(BarcodeScannerOverlayView barcodeScannerOverlayView) {
        this.overlay = barcodeScannerOverlayView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View view = this.overlay;
        int i = BarcodeScannerOverlayView.ZERO_VALUE;
        view.invalidate();
    }
}
