/*
 * Scans a barcode with an embedded scanner fragment, shows the decoded fields, then looks up the
 * matching asset over the network and opens either the asset screen or a no-match screen. onCreate
 * restores the scan result and request key from saved state, and adds the scanner only while no
 * result exists. onResult builds a Barcode, removes the scanner and starts the lookup. onResume
 * either restarts the camera preview or reattaches the callback to a pending request under the
 * saved key. Each lookup outcome handled by the callback (result, cancel, failure) closes this
 * activity.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import activity.DrawerMenuActivity;

import app.callback.HostedRequestTask;
import app.model2.Asset;
import app.model2.Barcode;
import app.util.DateUtils;

import request.ApiRequest;

import java.util.Date;

public class ScanBarcodeActivity extends DrawerMenuActivity implements BarcodeScannerFragment.BarcodeScanListener {
    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Bundle key for the button's request code in dialog arguments; onPositive switches on the int
     * stored under it.
     */
    private static final String RequestCode =
            "com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity.RequestCode";

    /**
     * Keys for the saved-state fields, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String BarcodeResult =
            "com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity.BarcodeResult";
    private static final String QueryStarted =
            "com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity.QueryStarted";
    private static final String NetworkRequestKey =
            "com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity.NetworkRequestKey";
    /**
     * Result rows filled in by onResult; ButterKnife.bind in onCreate assigns them, so they are
     * null before that call.
     */
    @BindView(R.id.contents)
    public ValueItemView contents;

    @BindView(R.id.type)
    public ValueItemView type;

    @BindView(R.id.orientation)
    public ValueItemView orientation;

    @BindView(R.id.time)
    public ValueItemView time;

    @BindView(R.id.location)
    public ValueItemView location;

    @BindView(R.id.latitude)
    public ValueItemView latitude;

    @BindView(R.id.longitude)
    public ValueItemView longitude;

    @BindView(R.id.barcode_searching_controls)
    public View searchingView;

    @BindView(R.id.barcode_no_match_controls)
    public View createView;

    /**
     * Stays null when onCreate restored a barcode, because the scanner is only looked up or added
     * while barcodeResult is null; onResume's null check depends on this.
     */
    public BarcodeScannerFragment scannerFragment;
    /**
     * Non-null once a scan has succeeded; it marks the scanning phase as over for onCreate and
     * onResume.
     */
    public Barcode barcodeResult;
    public boolean queryStarted;
    /**
     * Cache key of the lookup request, kept so a recreated activity can rejoin the same request.
     */
    public String networkRequestKey;
    public HostedRequestTask<Asset> queryCallback;
    public ApiRequest<Asset> request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);

        // Restoring these fields after recreation keeps a finished scan from starting the camera
        // again.
        if (savedInstanceState != null) {
            barcodeResult = (Barcode) savedInstanceState.getSerializable(BarcodeResult);
            queryStarted = savedInstanceState.getBoolean(QueryStarted,
                    false);
            networkRequestKey = savedInstanceState.getString(NetworkRequestKey);
        } else {
            barcodeResult = null;
            networkRequestKey = null;
            queryStarted = false;
        }

        // The scanner is needed only before a scan. The fragment manager re-adds a previously
        // added fragment itself, so it is looked up first; adding unconditionally would stack a
        // second scanner.
        if (barcodeResult == null) {
            FragmentManager fm = getSupportFragmentManager();
            scannerFragment = (BarcodeScannerFragment) fm
                    .findFragmentById(R.id.barcodeFragmentContainer);
            if (scannerFragment == null) {
                boolean showManualEditor = false;
                boolean showCloseButton = false;
                //create the fragment
                BarcodeScannerFragment fragment = new BarcodeScannerFragment();
                Bundle args = new Bundle();
                // Both options are switched off for this screen; the fragment reads them from its
                // arguments under these keys.
                args.putBoolean("showManualEditor", showManualEditor);
                args.putBoolean("showCloseButton", showCloseButton);
                fragment.setArguments(args);
                scannerFragment = fragment;
                //add the fragment to the container
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.barcodeFragmentContainer, scannerFragment);
                ft.commit();
            }
        }

        setTitle("Scan Barcode");
        setSubtitleVisibility(View.GONE);

        // Receives the asset lookup started in onResult and reattached in onResume.
        queryCallback = new HostedRequestTask<Asset>(this, 1) {
            @Override
            public void onResult(Asset response) {
                // A null response means no asset has this barcode, so the scanned Barcode goes to
                // the no-match screen under the extra "Barcode".
                if (response == null) {
                    //show the no match activity
                    Intent intent = new Intent(fragment, NoMatchedBarcodeActivity.class);
                    intent.putExtra("Barcode", ScanBarcodeActivity.this.barcodeResult);
                    fragment.startActivity(intent);
                    fragment.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_left);
                } else {
                    AssetActivity.AssetLauncher.start(fragment, response.id, response.displayName);
                }
                // Closing here means going back from the asset or no-match screen skips the
                // scanner.
                ScanBarcodeActivity.this.finish();
            }

            @Override
            public void onCancelled() {
                ScanBarcodeActivity.this.finish();
            }

            @Override
            public void onFailed(Throwable th) {
                Log.e("ScanBarcodeActivity", "Asset lookup failed", th);
                Toast.makeText(ScanBarcodeActivity.this, "Asset lookup failed", Toast.LENGTH_LONG).show();
                ScanBarcodeActivity.this.finish();
            }
        };
    }

    @Override
    public void onNeutral(Bundle args) {
        args.containsKey(RequestCode);
    }

    @Override
    public void onNegative(Bundle args) {
        args.containsKey(RequestCode);
    }

    /**
     * Handles the button identified by the stored request code: 1 opens the
     * support page in a browser, 2 closes the activity.
     *
     * @param args A collection of values used to identify the button.
     */
    @Override
    public void onPositive(Bundle args) {

        // Only bundles carrying RequestCode are handled here, e.g. 1 opens the support URL and 2
        // finishes; anything else goes to the superclass.
        if (args.containsKey(RequestCode)) {
            int requestCode = args.getInt(RequestCode);
            switch (requestCode) {
                case 1:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dialog_login_support_url))));
                    break;
                case 2:
                    finish();
                    break;
            }
        } else {
            super.onPositive(args);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built only when not launched from login, and then its help item is hidden;
        // returning true in both cases still lets the menu show.
        if (!LoginActivity.isFromLoginActivity(getIntent())) {
            super.onCreateOptionsMenu(menu);
            MenuItem item = menu.findItem(R.id.menu_help);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before a scan, restart the preview. After one, the lookup may still be running, so
        // reattach queryCallback by its saved key; addListenerIfPending adds it only while that
        // request is pending.
        if (barcodeResult == null && scannerFragment != null) {
            scannerFragment.startCameraPreview();
        } else if (networkRequestKey != null) {
            getSpiceManagerIfBound().addListenerIfPending(Asset.class, networkRequestKey,
                    queryCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onCreate and onResume need to resume mid-lookup instead of
        // rescanning.
        outState.putSerializable(BarcodeResult, barcodeResult);
        outState.putBoolean(QueryStarted, queryStarted);
        outState.putString(NetworkRequestKey, networkRequestKey);
    }

    @Override
    public void setBottomOffset(int offset) {
    }

    @Override
    public void onResult(BarcodeScannerFragment.ScanResult scan) {
        // A cancelled scan fills the rows with a placeholder and closes the screen without a
        // lookup.
        if (scan instanceof BarcodeScannerFragment.ScanResult.CancelledResult) {
            contents.setValue("<no scan performed>");
            type.setValue("<no scan performed>");
            finish();
        } else {
            // Every non-cancelled result is cast to ScannedResult, so any other ScanResult subtype
            // would throw ClassCastException here.
            BarcodeScannerFragment.ScanResult.ScannedResult success = (BarcodeScannerFragment.ScanResult.ScannedResult) scan;
            Barcode barcode = new Barcode();
            barcode.id = -1L; // unsaved, as the asset screens mark a new barcode
            barcode.data = success.value;
            barcode.format = success.type;

            // First and last scan share the same day and user because this Barcode has just been
            // scanned for the first time.
            barcode.firstScannedDate = DateUtils.formatDay(new Date());
            barcode.firstScannedMethod = "SCANNED";
            barcode.firstScannedUser = K1MobileApplication.dataStore.credentials.displayName;

            barcode.lastScannedGeolocation = barcode.lastScannedDate = DateUtils.formatDay(new Date());
            barcode.lastScannedMethod = "SCANNED";
            barcode.lastScannedUser = K1MobileApplication.dataStore.credentials.displayName;

            contents.setValue(success.value);
            type.setValue(success.type);
            // Orientation is always 0 degrees, formatted through the barcode_degrees string; the
            // displayed text is also stored as the description.
            Integer deg = 0;
            orientation.setValue(String.format(getString(R.string.barcode_degrees), deg));
            barcode.description = orientation.getValue();
            time.setValue(DateUtils.formatDay(new Date()));
            // Geolocation fields are set to empty strings and the location rows are hidden.
            barcode.firstScannedGeolocation = "";
            barcode.lastScannedGeolocation = "";
            location.setVisibility(View.GONE);
            latitude.setVisibility(View.GONE);
            longitude.setVisibility(View.GONE);
            // Set before the scanner is removed and the request starts, so saved state and
            // onResume treat the scan as done.
            barcodeResult = barcode;

            //remove the scanning camera UI
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(scannerFragment);
            ft.commit();

            //setup the query
            boolean prependZeros = "UPC-A".equals(success.type) ? true : false;
            boolean isFinalRetry = true;
            request = K1MobileApplication.sessionStore.findAssetByBarcode(barcodeResult.data, prependZeros, isFinalRetry, queryCallback);

            // The key is saved before execute so onResume and onSaveInstanceState can find this
            // request; 60000L is the cache expiry passed to execute.
            networkRequestKey = request.getCacheKey();
            getSpiceManagerIfBound().execute(request, networkRequestKey, 60000L, queryCallback);
            queryStarted = true;
        }
    }
}
