/*
 * Draws one highlighter drawable over the view and fades it in or out by animating the drawable's
 * alpha between 0 and 255. Both animators are public fields built in the constructor with the same
 * 500 ms duration and frame listener. stopAnimations ends whichever of them is running, and onDraw
 * paints the drawable at whatever alpha the last animation step left.
 */
package com.selnenia.kace.k1mobile.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.kace.k1mobile.R;

import kotlin.collections.CollectionsKt;

import app.dialog.BarcodeOverlayInvalidator;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeScannerOverlayView extends View {
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;

    public final Drawable highlighter;

    public static final int ZERO_VALUE = 0;

    public BarcodeScannerOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.highlighter = context.getDrawable(R.drawable.barcode_highlighter);
        // ObjectAnimator drives the "alpha" property through the Drawable's setAlpha, so the
        // animation changes the drawable itself, not the view's own alpha.
        this.fadeInAnimator = ObjectAnimator.ofInt(highlighter, "alpha", 0, 255);
        this.fadeOutAnimator = ObjectAnimator.ofInt(highlighter, "alpha", 255, 0);
        for (ObjectAnimator objectAnimator : CollectionsKt.listOf(this.fadeInAnimator, this.fadeOutAnimator)) {
            ObjectAnimator objectAnimator2 = objectAnimator;
            objectAnimator2.setDuration(500L);
            // Each animation frame calls a BarcodeOverlayInvalidator built around this view;
            // onDraw shows a new alpha only when the view is redrawn.
            objectAnimator2.addUpdateListener(new BarcodeOverlayInvalidator(this));
        }
    }

    public final void stopAnimations() {
        for (ObjectAnimator objectAnimator : CollectionsKt.listOf(this.fadeInAnimator, this.fadeOutAnimator)) {
            ObjectAnimator objectAnimator2 = objectAnimator;
            if (objectAnimator2.isRunning()) {
                // end() jumps the animator to its final value instead of freezing it, so a stopped
                // fade-in leaves alpha at 255 and a stopped fade-out leaves it at 0.
                objectAnimator2.end();
            }
        }
    }

    /**
     * Draws the barcode highlighter on the canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            Drawable drawable = this.highlighter;
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
