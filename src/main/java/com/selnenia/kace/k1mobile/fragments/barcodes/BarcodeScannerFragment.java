/*
 * Shows a back-camera preview that feeds frames to a barcode detector, with an optional close
 * button, manual value editor and torch toggle, and reports outcomes to the host activity through
 * BarcodeScanListener. onAttach requires the activity to implement that listener, onCreate reads
 * display flags from the arguments, and onCreateView binds the views and registers a surface
 * callback. Once the preview surface exists, that callback builds a detector and camera source and
 * starts it if camera permission is held. onResume starts the source again and onPause stops it.
 * The desired torch state lives in torchOn and is written into the open camera by reflection when
 * the source starts or the user toggles it.
 */
package com.selnenia.kace.k1mobile.fragments.barcodes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.BarcodeScannerOverlayView;
import com.kace.k1mobile.R;

import app.barcode.BarcodeResultListener;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.lang.reflect.Field;

/** Fragment to scan barcodes using the camera. */
public final class BarcodeScannerFragment extends Fragment {

    /**
     * Listener for barcode scan results.
     */
    public interface BarcodeScanListener {
        /**
         * Method to inform of a scan result.
         * @param result scanned result
         */
        void onResult(ScanResult result);

        /**
         * Informs of the height taken by the preview container and the close button.
         * @param offset bottom offset in pixels
         */
        void setBottomOffset(int offset);
    }

    /**
     * Represents the possible user-selected actions from the scanner.
     */
    public abstract static class ScanResult {

        /**
         * Being private, this constructor can only be reached from code inside
         * BarcodeScannerFragment, so the nested result classes are the only possible subclasses.
         */
        private ScanResult() {
            //Do nothing
        }

        /** User scanned a barcode. */
        public static final class ScannedResult extends ScanResult {
            /** Barcode detected (or manually entered). */
            public final String value;
            /** ID for barcode type. */
            public final String type;

            /**
             * Constructor.
             *
             * @param value barcode detected
             */
            public ScannedResult(final String value, final String type) {
                super();
                this.value = value;
                // Manual entries from the editor carry the type "Unknown".
                this.type = type;
            }
        }

        /** User cancelled. */
        public static final class CancelledResult extends ScanResult {

            /**
             * The string argument is ignored; the close button passes "".
             */
            public CancelledResult(String nothing) {

            }
        }
    }

    public static final int requestCode = 0;
    /**
     * Both flags are applied in onCreateView, so they must be set before it runs; onCreate
     * overwrites them from the arguments when arguments exist.
     */
    public boolean showCloseButton = true;
    public boolean showManualEditor;

    /**
     * Kept across camera restarts; startSource reapplies it to each newly started source.
     */
    public boolean torchOn;
    /**
     * Set in onAttach and cleared in onDetach; every call site checks it for null.
     */
    public BarcodeScanListener listener;
    /**
     * Null until the first surface is created, then replaced, and the old one released, on each
     * later surfaceCreated.
     */
    public CameraSource cameraSource;
    public Handler handler = new Handler();
    /**
     * The detector and camera source are built here rather than earlier because starting a
     * CameraSource needs a surface holder.
     */
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override public void surfaceCreated(final @NonNull SurfaceHolder holder) {
            //Create our barcode scanner
            final FragmentActivity context = getActivity();
            // No formats are set on the builder, so the library's default format set applies.
            final BarcodeDetector detector =
                    new BarcodeDetector.Builder(context).build();
            final BarcodeResultListener resultListener = new BarcodeResultListener(BarcodeScannerFragment.this);
            // Replace the detector's processor, releasing the previous one
            detector.setProcessor(resultListener);

            //Create the camera source
            final FragmentActivity activity = getActivity();
            // CameraSource.Builder needs a Context, so a detached fragment throws here.
            if (activity == null) {
                throw new IllegalArgumentException("No context supplied.");
            }

            // 1024x768 is used only when cameraPreview is unbound; otherwise the view's own size
            // is requested, e.g. a 1080x1920 view asks for a 1080x1920 preview and the camera
            // picks a supported size near it.
            int width = 1024;
            int height = 768;
            if (cameraPreview != null) {
                width = cameraPreview.getWidth();
            }
            if (cameraPreview != null ) {
                height = cameraPreview.getHeight();
            }
            // Any dimension of zero or less, as an unmeasured view reports, or above one million
            // throws before the builder sees it.
            if (width <= 0 || width > 1000000 || height <= 0 || height > 1000000) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            final CameraSource source = new CameraSource.Builder(activity, detector)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(width, height)
                    .setRequestedFps(15.0F)
                    .setFocusMode("continuous-picture")
                    .build();
            // The previous source is released before being replaced so two sources do not both
            // hold the camera when the surface is recreated.
            if (cameraSource != null) {
                cameraSource.release();
            }
            cameraSource = source;
            //Check for camera permissions
            if (ContextCompat.checkSelfPermission(K1MobileApplication.appContext,
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                // Without permission the source stays built but idle until startCameraPreview or
                // onResume starts it.
                startSource(holder);
            }
            // The offset is the preview container height plus the close button height, with a
            // missing view counting as 0; e.g. 600 + 120 gives 720.
            if (listener != null) {
                listener.setBottomOffset((previewContainer != null ? previewContainer.getHeight() : 0)
                        + (closeButton != null ? closeButton.getHeight() : 0));
            }
        }

        // Surface changes are ignored and stopping is left to onPause.
        @Override public void surfaceChanged(
                @NonNull final SurfaceHolder holder,
                final int format,
                final int width,
                final int height
        ) {
        }

        @Override public void surfaceDestroyed(@NonNull final SurfaceHolder holder) {
        }
    };

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null by unbind.
     */
    @BindView(R.id.barcodeScanner) public ConstraintLayout topLevel;
    @BindView(R.id.previewContainer) public ConstraintLayout previewContainer;
    @BindView(R.id.preview) public SurfaceView cameraPreview;
    @BindView(R.id.overlay) public BarcodeScannerOverlayView overlayView;
    @BindView(R.id.closeButton) public Button closeButton;
    @BindView(R.id.valueEditor) public EditText valueEditor;
    @BindView(R.id.controlsGroup) public ConstraintLayout controlsGroup;
    @BindView(R.id.dimmingView) public View dimmingView;
    @BindView(R.id.flashlight) public ImageView flashlightView;

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            // getBoolean returns false for an absent key, so passing arguments without
            // "showCloseButton" hides the controls even though the field defaults to true.
            showManualEditor = b.getBoolean("showManualEditor");
            showCloseButton = b.getBoolean("showCloseButton");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later callbacks, such as a surfaceCreated arriving after
        // detach, skip reporting.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraSource source = cameraSource;
        if (source != null) {
            // Stops the frame processing thread and releases the camera.
            source.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the surface may not exist yet and cameraSource is null, so nothing
        // starts and surfaceCreated does it instead; on later resumes this restarts the source
        // stopped in onPause.
        if (cameraPreview != null) {
            SurfaceHolder holder = cameraPreview.getHolder();
            if (holder != null) {
                startSource(holder);
            }
        }
    }

    /**
     * Entry point for the host once permission is granted; it checks permission first and then
     * takes the same start path.
     */
    public void startCameraPreview() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            if (cameraPreview != null) {
                SurfaceHolder holder = cameraPreview.getHolder();
                if (holder != null) {
                    startSource(holder);
                }
            }
        }
    }

    /**
     * Called from onCreateView before any source may exist, in which case only the icon changes.
     */
    public void updateTorch() {
        if (torchOn) {
            if (flashlightView != null) {
                flashlightView.setImageResource(R.drawable.icon_flashlight_on);
            }
            if (cameraSource != null) {
                setFlashMode(cameraSource, "torch");
            }
        } else {
            if (flashlightView != null) {
                flashlightView.setImageResource(R.drawable.icon_flashlight_off);
            }
            if (cameraSource != null) {
                setFlashMode(cameraSource, "off");
            }
        }
    }

    /** Starts the camera source, if any, on the given surface; a failure is only logged. */
    private void startSource(SurfaceHolder holder) {
        // A no-op until surfaceCreated has built a source.
        if (cameraSource != null) {
            try {
                cameraSource.start(holder);
                // The torch is reapplied after each start, so a torch switched on earlier reaches
                // the camera just opened.
                if (torchOn) {
                    setFlashMode(cameraSource, "torch");
                }
            } catch (IOException | RuntimeException e) {
                Log.e("OpenCameraSource", "Failed to start camera preview: " + e);
            }
        }
    }

    /**
     * CameraSource offers no flash setting: the mode goes to its open camera, if there is one.
     */
    private static void setFlashMode(CameraSource source, String mode) {
        try {
            // Every declared field of type Camera is read, and the mode is set on each non-null
            // one; a stopped source yields no open camera and nothing changes, while any
            // reflection or parameter error is only logged.
            for (Field field : CameraSource.class.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    Camera camera = (Camera) field.get(source);
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(mode);
                        camera.setParameters(parameters);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("OpenCameraSource", "Failed to set flash mode: " + e);
        }
    }

    /**
     * Checks whether the user has granted permission to use the camera, which is required by this
     * fragment.
     */
    public static boolean hasCameraPermission() {
        // Uses the application context, so it can be called without a fragment instance.
        return ContextCompat.checkSelfPermission(K1MobileApplication.appContext,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests permission to use the camera.
     */
    public static void requestCameraPermission(AppCompatActivity host,
                                               int requestCode) {
        // The answer is delivered to the host activity's onRequestPermissionsResult with the given
        // code.
        ActivityCompat.requestPermissions(
                host,
                new String[] {Manifest.permission.CAMERA},
                requestCode);
    }

    @Override
    public void onAttach(final @NonNull Context context) {
        super.onAttach(context);

        // Hosting this fragment in an activity that is not a BarcodeScanListener fails at attach
        // time.
        if (context instanceof BarcodeScanListener) {
            listener = (BarcodeScanListener) context;
        } else {
            throw new RuntimeException("{" + context + ".toString()} must implement BarcodeScanListener");
        }
    }

    @Override
    public View onCreateView(
            final @NonNull LayoutInflater inflater,
            final @Nullable ViewGroup container,
            final @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_barcode_scanner, null);
        // Binding must come first; every view field used below is null until it runs.
        ButterKnife.bind(this, root);

        // Hiding the close button hides the whole controls group and the dimming view, so
        // showManualEditor only matters when showCloseButton is true.
        if (!showCloseButton) {
            if (controlsGroup != null) {
                controlsGroup.setVisibility(View.GONE);
            }
            if (dimmingView != null) {
                dimmingView.setVisibility(View.GONE);
            }
        } else {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(topLevel);

            if (!showManualEditor) {
                if (valueEditor != null) {
                    valueEditor.setVisibility(View.GONE);
                }
            }
        }
        if (cameraPreview != null) {
            SurfaceHolder sh = cameraPreview.getHolder();
            if (sh != null) {
                // The camera is created later, in surfaceCreated, once this surface exists.
                sh.addCallback(surfaceCallback);
            }
        }

        // Stays false when there is no activity or package manager, which hides the torch toggle.
        boolean canUseFlashlight = false;
        Activity act = getActivity();
        if (act != null) {
            Context appContext = act.getApplicationContext();
            if (appContext != null) {
                PackageManager packageManager = appContext.getPackageManager();
                if (packageManager != null) {
                    canUseFlashlight = packageManager
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                }
            }
        }
        if (canUseFlashlight) {
            // Sets the icon for the current torchOn and, if a source already exists from an
            // earlier view, its flash mode.
            updateTorch();
        } else {
            if (flashlightView != null) {
                flashlightView.setVisibility(View.GONE);
            }
        }
        return root;
    }

    @OnClick(R.id.closeButton) public void onCloseScanner(Button v) {
        if (listener != null) {
            listener.onResult(new ScanResult.CancelledResult(""));
        }
    }

    @OnEditorAction(R.id.valueEditor) public boolean onEditorAction(
            TextView v,
            int actionId,
            KeyEvent event) {
        // Only Done and Next submit the text; every other action is also consumed, since the
        // method returns true regardless.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (listener != null) {
                // String.valueOf turns the editor text into the value, e.g. typed "A123" yields
                // value "A123" with type "Unknown"; an unbound editor yields "null".
                listener.onResult(new ScanResult.ScannedResult(
                        String.valueOf(valueEditor != null ? valueEditor.getText() : null),
                        "Unknown"));
            }

            // Clearing and unfocusing prepare the editor for the next entry.
            if (valueEditor != null) {
                valueEditor.setText(null);
            }
            if (valueEditor != null) {
                valueEditor.clearFocus();
            }
        }

        return true;
    }

    @OnClick(R.id.flashlight) public void onToggleTorch(ImageView v) {
        // The flag flips first so updateTorch sees the new state, both for the icon and the
        // camera.
        torchOn = !torchOn;

        updateTorch();
    }
}
