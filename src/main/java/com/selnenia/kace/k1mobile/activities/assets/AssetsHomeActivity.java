/*
 * Serves as the assets landing screen. On each start it sends two requests through the bound spice
 * manager: one for asset summaries and one for the asset type catalog. It also shows or hides
 * buttons by server level, camera support and the user's assets access level. Button taps open the
 * asset lists, the scanner or the create flow, asking for camera permission first where needed.
 * Bulk operations run as a chain of dialogs that share the pendingOperation field: a choice dialog
 * tagged with request code 1, an optional discard confirmation tagged with code 2, then
 * startBulkOperation.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.File;

import activity.DrawerMenuActivity;

import app.assets.AssetsHomeArchivedCallback;
import app.assets.AssetsHomeCountCallback;
import app.assets.AssetsHomeDetailsCallback;
import app.callback.HostedRequestTask;
import app.model2.AccessPermissions;
import app.model2.Asset;
import app.model2.Asset2;
import app.model2.AssetType;
import app.model2.AssetTypeCatalog;
import app.model2.NodeList;
import request.ApiRequest;
import app.api.ApiService;
import app.ui.AlertDialogFragment;
import app.ui.ChoiceDialogFragment;
import util.BundleBuilder;

public class AssetsHomeActivity extends DrawerMenuActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Cache keys of the two requests sent in onStart; they are saved across recreation so
     * onRestoreInstanceState can reattach the listeners to requests still in flight.
     */
    public String networkRequestKey;
    public String typeNetworkRequestKey;
    public HostedRequestTask<NodeList> assetListListener;
    public HostedRequestTask<NodeList> allAssetsListener;
    public HostedRequestTask<AssetTypeCatalog> assetTypeListener;
    @BindView(R.id.all_assets_button)
    public ValueItemView mAllAssetsButton;
    @BindView(R.id.archived_assets_button)
    public ValueItemView mArchivedAssetsButton;
    @BindView(R.id.scan_barcode_button)
    public ImageItemView mScanBarcodeButton;
    @BindView(R.id.add_new_asset_button)
    public ImageItemView mAddNewAssetButton;
    @BindView(R.id.bulk_operations_button)
    public ImageItemView mBulkOperationsButton;
    public String archiveRequestKey;
    /**
     * Not assigned by this class's methods; while it is null the bulk operations button does
     * nothing, and startBulkOperation reads asset types from it and passes it on to the bulk
     * screen.
     */
    public AssetTypeCatalog assetTypes = null;
    /**
     * Internal key of the bulk operation picked in onChoiceSelected ("continue", "create",
     * "modify" or "archive"), kept in a field so it outlives the discard confirmation dialog until
     * startBulkOperation reads it.
     */
    public String pendingOperation = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_assets_home);
        // Binds the annotated views and their click handlers from the whole window, which must
        // come after the content layout is set or the required views would not be found.
        ButterKnife.bind(this, getWindow().getDecorView());

        // Built here so that both onStart, which sends the requests, and onRestoreInstanceState,
        // which Android calls after onStart, see non-null listeners.
        assetListListener = new AssetsHomeCountCallback(this, this, 2);
        allAssetsListener = new AssetsHomeArchivedCallback(this, this, 2);
        assetTypeListener = new AssetsHomeDetailsCallback(this, this, 2);
    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle(R.string.assets_home_title);

        // nothing else to do without a session.
        ApiService sessionStore = K1MobileApplication.sessionStore;
        if (sessionStore == null) {
            // Without a session no requests are sent and the button visibility below stays as laid
            // out.
            return;
        }
        // fetch the assets.
        ApiRequest assetRequest = sessionStore.getAssetSummariesByType(0, 0, "filtering", null, null, null, null, false, null);
        // The cache key identifies the request inside the spice manager, so keeping it lets a
        // recreated activity find the same pending request.
        networkRequestKey = assetRequest.getCacheKey();
        getSpiceManagerIfBound().execute(assetRequest, networkRequestKey, -1L, assetListListener);

        // fetch the list of asset types
        ApiRequest assetTypeRequest = K1MobileApplication.sessionStore.getAssetTypeCatalog(true, null);
        typeNetworkRequestKey = assetTypeRequest.getCacheKey();
        getSpiceManagerIfBound().execute(assetTypeRequest, typeNetworkRequestKey, -1L, assetTypeListener);

        // Hide the archived button for servers earlier than version 8
        mArchivedAssetsButton.setVisibility(K1MobileApplication.dataStore.retries < 8 ? View.GONE : View.VISIBLE);

        Asset2.Parser parserFactory = Asset2.PARSER_FACTORY;
        AccessPermissions.AccessLevel level = getStateByName("assets");
        // Check if the device has a camera to use barcode
        int isDeviceHasCameraVisibility = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? View.VISIBLE : View.GONE;
        mScanBarcodeButton.setVisibility(isDeviceHasCameraVisibility);

        // Hide create/bulk button if user doesn't have write-access.
        if (level == AccessPermissions.AccessLevel.Write) {
            mAddNewAssetButton.setVisibility(View.VISIBLE);
            mBulkOperationsButton.setVisibility(isDeviceHasCameraVisibility);
        } else {
            mAddNewAssetButton.setVisibility(View.GONE);
            mBulkOperationsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys exist only after onStart has sent the requests with a session present, so nothing
        // is saved otherwise.
        if (networkRequestKey != null) {
            outState.putCharSequence("com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity.NetworkRequestKey", networkRequestKey);
        }
        if (typeNetworkRequestKey != null) {
            outState.putCharSequence("com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity.TypeNetworkRequestKey", typeNetworkRequestKey);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key reads back as null and skips reattaching. addListenerIfPending hooks the
        // listener up only if the request with that key is still pending; the asset list passes a
        // null result class, while the type catalog passes AssetTypeCatalog.class.
        networkRequestKey = savedInstanceState.getString("com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity.NetworkRequestKey");
        if (networkRequestKey != null) {
            if (assetListListener != null) {
                getSpiceManagerIfBound().addListenerIfPending(null, networkRequestKey, assetListListener);
            }
        }

        typeNetworkRequestKey = savedInstanceState.getString("com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity.TypeNetworkRequestKey");
        if (typeNetworkRequestKey != null) {
            if (assetTypeListener != null) {
                getSpiceManagerIfBound().addListenerIfPending(AssetTypeCatalog.class, typeNetworkRequestKey, assetTypeListener);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        Asset2.Parser parserFactory = Asset2.PARSER_FACTORY;
        // The create item is shown only for Write access; any other level, including null, hides
        // it.
        if (getStateByName("assets") != AccessPermissions.AccessLevel.Write) {
            setMenuItemVisible(R.id.menu_asset_create, false);
        } else {
            setMenuItemVisible(R.id.menu_asset_create, true);
        }
        return true;
    }


    @OnClick(R.id.all_assets_button)
    /**
     * Handle the user selecting the All Assets button.
     */
    public void onClickAllAssets(View v) {
        // The archived flag tells AllAssetsActivity which list to show: this button sends false,
        // and the archived button sends true to the same activity.
        Boolean archived = false;
        Intent intent = new Intent(this, AllAssetsActivity.class);
        intent.putExtra("archived", archived);
        startActivity(intent);
    }

    /**
     * Handle the user selecting the Archived Assets button.
     */
    @OnClick(R.id.archived_assets_button)
    public void onClickArchivedAssets(View v) {
        Boolean archived = true;
        Intent intent = new Intent(this, AllAssetsActivity.class);
        intent.putExtra("archived", archived);
        startActivity(intent);
    }

    @OnClick(R.id.scan_barcode_button)
    public void onClickScanBarcode(View v) {
        // Request code 3 routes the permission answer to onRequestPermissionsResult, which opens
        // the scanner only if it is granted; a denial leaves the user on this screen.
        if (BarcodeScannerFragment.hasCameraPermission()) {
            startActivity(new Intent(this, ScanBarcodeActivity.class));
        } else {
            BarcodeScannerFragment.requestCameraPermission(this, 3);
        }
    }

    /**
     * Handle the user selecting the Add New Asset button.
     */
    @OnClick(R.id.add_new_asset_button)
    public void onClickAddNewAsset(View v) {
        startActivity(new Intent(this, AssetCreateAssetTypeChooserActivity.class));
    }

    /**
     * Handle the user selecting the Bulk Operations button.
     */
    @OnClick(R.id.bulk_operations_button)
    public void onClickBulkOperations(View v) {
        // Taps are ignored until assetTypes is set, since startBulkOperation needs it.
        if (assetTypes == null) {
            return;
        }

        if (BarcodeScannerFragment.hasCameraPermission()) {
            showOperationChooser();
        } else {
            // Code 1 brings the answer back to onRequestPermissionsResult, which then shows this
            // same chooser.
            BarcodeScannerFragment.requestCameraPermission(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 leads to the bulk chooser and code 3 opens the scanner, each only when the first
        // result is granted, and an empty result array counts as not granted. Other codes go to
        // the superclass.
        if (requestCode != 1) {
            if (requestCode != 3) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, ScanBarcodeActivity.class));
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showOperationChooser();
        }
    }

    /**
     * Displays the bulk asset operation types that the user can perform.
     */
    public final void showOperationChooser() {
        // Request code 1 lets onChoiceSelected tell this dialog's answer apart from other choice
        // dialogs, which it passes to the superclass.
        final Bundle args = BundleBuilder.of("RequestCode", 1);
        int nIdx = AssetOperationListFragment.INITIAL_INDEX;

        // Enable the continue choices depending on whether there is a save file
        File file = getFileStreamPath("BulkOperations.data");
        String[] rgsChoices;
        // These labels must stay in the same order as the keys in onChoiceSelected, which maps the
        // chosen index back by position; continue comes first and appears only when the save file
        // exists.
        if (file.exists()) {
            rgsChoices = new String[] {
                    getString(R.string.bulk_continue_operations),
                    getString(R.string.bulk_create_asset),
                    getString(R.string.bulk_modify_asset),
                    getString(R.string.bulk_archive_device),
            };
        } else {
            rgsChoices = new String[] {
                    getString(R.string.bulk_create_asset),
                    getString(R.string.bulk_modify_asset),
                    getString(R.string.bulk_archive_device),
            };
        }
        ChoiceDialogFragment.newInstanceFromArray(getString(R.string.bulk_asset_operation), rgsChoices, null, args).show(getSupportFragmentManager(), "ChoiceDialog");
    }

    @Override
    public void onChoiceSelected(long nUniqueChoice, Bundle args) {
        int nRequestCode = args.getInt("RequestCode", DEFAULT_REQUEST_CODE);

        if (nRequestCode != 1) {
            super.onChoiceSelected(nUniqueChoice, args);
        } else {
            final int nIdx = AssetOperationListFragment.INITIAL_INDEX;
            File file = getFileStreamPath("BulkOperations.data");
            // The file check is repeated so that the key array has the same shape as the labels
            // shown; if the file appeared or vanished between showing and answering, the index
            // would land on a different key.
            boolean exists = file.exists();
            String[] rgsChoices;
            // Continue is available only if there is a file to load from
            if (exists) {
                rgsChoices = new String[] {
                        "continue",
                        "create",
                        "modify",
                        "archive",
                };
            } else {
                rgsChoices = new String[] {
                        "create",
                        "modify",
                        "archive",
                };
            }
            // Example: with a save file, choice 2 maps to "modify"; without one, choice 2 maps to
            // "archive". An index outside the array throws.
            pendingOperation = rgsChoices[(int)nUniqueChoice];

            if (exists && !pendingOperation.equals("continue")) {
                // if they are choosing to start a different operation w/ an existing save file
                // then ask if they really mean it.
                final Bundle args2 = BundleBuilder.of("RequestCode", 2);
                AlertDialogFragment.newInstanceWithNegative(R.string.discard_bulk_operation_title, R.string.discard_bulk_operation_message, R.string.discard_bulk_yes, R.string.cancel, android.R.drawable.ic_dialog_alert, args2).show(
                                getSupportFragmentManager(), "OperationAlertDialog");

            } else {
                startBulkOperation();
            }
        }
    }

    @Override
    public void onPositive(Bundle args) {
        int nRequestCode = args.getInt("RequestCode", DEFAULT_REQUEST_CODE);
        if (nRequestCode == 2) {
            // Deleting first means the next chooser no longer offers continue, since
            // showOperationChooser checks whether this file exists.
            AssetOperationListFragment.SaveFileDeleter.deleteSaveFile(this);
            startBulkOperation();
        }
    }

    @Override
    public void onNegative(Bundle args) {
        // nothing needs to be done
    }

    @Override
    public void onNeutral(Bundle args) {
        // nothing needs to be done
    }

    /**
     * Starts the operation selected by the user.
     */
    public void startBulkOperation() {
        // Archive is the starting value, so the default branch passes Archive for archive, for
        // continue and for an empty pendingOperation alike.
        BulkAssetOperationMasterDetailActivity.OperationType operationType = BulkAssetOperationMasterDetailActivity.OperationType.Archive;
        switch (pendingOperation) {
            case "create":
                operationType = BulkAssetOperationMasterDetailActivity.OperationType.Create;
                break;
            case "modify":
                operationType = BulkAssetOperationMasterDetailActivity.OperationType.Modify;
                break;
            default:
                // archive and continue open the bulk operation screen directly
                Intent intent = new Intent(this, BulkAssetOperationMasterDetailActivity.class);
                // Uses a template built from the catalog entry with id 5 when it exists, otherwise
                // an empty Asset; assetTypes is non-null here because the chooser is only shown
                // after onClickBulkOperations checks it.
                AssetType assetType = assetTypes.getAssetType(5L);
                Asset template = null;
                if (assetType != null) {
                    template = Asset.AssetFactory.fromAssetType("", assetType);
                }
                intent.putExtra("operationType", operationType);
                if (template == null) {
                    template = new Asset();
                }
                intent.putExtra("template", template);
                intent.putExtra("barcodeTag", "");
                intent.putExtra("assetTypes", assetTypes);
                startActivity(intent);
                return;
        }
        // Create and modify go first to the asset type selection screen, carrying the chosen type.
        SetupBulkAssetOperationActivity.launch(this,operationType);
    }
}
