/*
 * Connects BarcodeScannerFragment's annotated fields and handlers to the inflated layout and
 * undoes that connection on unbind. The constructor looks up each view by ID, casts it to the
 * field's type and assigns it, and attaches click and editor-action listeners that forward to
 * onCloseScanner, onEditorAction and onToggleTorch. The three views that carry listeners are kept
 * so unbind can detach them after clearing the fragment's fields.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnenia.kace.k1mobile.ui.BarcodeScannerOverlayView;
import com.kace.k1mobile.R;

public final class BarcodeScannerFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which turns any further unbind call into an early return.
     */
    private BarcodeScannerFragment target;
    /**
     * Each of these three views has a listener set in the constructor, and unbind removes that
     * listener.
     */
    private View closeButtonSource;
    private View valueEditorSource;
    private View flashlightSource;

    public BarcodeScannerFragment_ViewBinding(final BarcodeScannerFragment target, View source) {
        this.target = target;

        // These lookups use findViewById rather than findRequiredView, so they do not demand that
        // the view exist.
        target.topLevel = Utils.castView(
                source.findViewById(R.id.barcodeScanner),
                R.id.barcodeScanner,
                "field 'topLevel'",
                ConstraintLayout.class);
        target.previewContainer = Utils.castView(
                source.findViewById(R.id.previewContainer),
                R.id.previewContainer,
                "field 'previewContainer'",
                ConstraintLayout.class);
        target.cameraPreview = Utils.castView(
                source.findViewById(R.id.preview),
                R.id.preview,
                "field 'cameraPreview'",
                SurfaceView.class);
        target.overlayView = Utils.castView(
                source.findViewById(R.id.overlay),
                R.id.overlay,
                "field 'overlayView'",
                BarcodeScannerOverlayView.class);

        View view;
        // A required lookup, since a handler is attached to this view; a missing ID throws here
        // rather than later.
        view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseScanner'");
        closeButtonSource = view;
        target.closeButton = Utils.castView(
                view, R.id.closeButton, "field 'closeButton'", Button.class);
        // DebouncingOnClickListener filters out repeated clicks that arrive together, so one tap
        // closes once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                // castParam checks that the clicked view is a Button before it reaches
                // onCloseScanner.
                target.onCloseScanner(Utils.castParam(view1, "doClick", 0, "onCloseScanner",
                        0, Button.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.valueEditor, "method 'onEditorAction'");
        valueEditorSource = view;
        target.valueEditor = Utils.castView(
                view, R.id.valueEditor, "field 'valueEditor'", EditText.class);
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view2, int actionId, KeyEvent event) {
                // The fragment's return value is passed on unchanged, and the fragment returns
                // true for every action.
                return target.onEditorAction(view2, actionId, event);
            }
        });
        target.controlsGroup = Utils.castView(
                source.findViewById(R.id.controlsGroup),
                R.id.controlsGroup,
                "field 'controlsGroup'",
                ConstraintLayout.class);
        // Needs no cast because the field is a plain View.
        target.dimmingView = source.findViewById(R.id.dimmingView);
        view = Utils.findRequiredView(source, R.id.flashlight, "method 'onToggleTorch'");
        flashlightSource = view;
        target.flashlightView = Utils.castView(
                view,
                R.id.flashlight,
                "field 'flashlightView'",
                ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onToggleTorch(
                        Utils.castParam(view3, "doClick", 0, "onToggleTorch",
                                0, ImageView.class));
            }
        });
    }

    /**
     * unbind clears the fragment's view references and the listeners set on the bound views.
     */
    @Override public void unbind() {
        // Nulling the target before the work means a second call returns early instead of touching
        // views that were already cleared.
        BarcodeScannerFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.topLevel = null;
        target.previewContainer = null;
        target.cameraPreview = null;
        target.overlayView = null;
        target.closeButton = null;
        target.valueEditor = null;
        target.controlsGroup = null;
        target.dimmingView = null;
        target.flashlightView = null;

        // The sources are non-null here, because the constructor sets all three whenever it sets
        // the target.
        closeButtonSource.setOnClickListener(null);
        closeButtonSource = null;
        ((TextView) valueEditorSource).setOnEditorActionListener(null);
        valueEditorSource = null;
        flashlightSource.setOnClickListener(null);
        flashlightSource = null;
    }
}
