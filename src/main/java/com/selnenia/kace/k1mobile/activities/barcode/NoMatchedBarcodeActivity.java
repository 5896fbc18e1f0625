/*
 * Shows a scanned barcode that matched no asset and lets a user with write access attach it to a
 * new or an existing asset. Either button starts a chooser for a result, and onActivityResult then
 * opens a choice dialog of the chosen asset type's barcode tag names, carrying the asset details
 * in the dialog's bundle. onChoiceSelected names the barcode after the picked tag and either
 * launches AssetActivity or, when the existing asset already has a barcode with that name, asks
 * for confirmation, whose positive answer reaches onPositive and launches the same screen. The
 * barcode field is read from the intent in onCreate and is the object passed along each path.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import activity.DrawerMenuActivity;

import app.model2.AccessPermissions;
import app.model2.Asset2;
import app.model2.AssetType;
import app.model2.Barcode;

import app.ui.AlertDialogFragment;
import app.ui.ChoiceDialogFragment;

import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity;
import com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.util.ArrayList;

public class NoMatchedBarcodeActivity extends DrawerMenuActivity {
    /**
     * Filled by NoMatchedBarcodeActivity_ViewBinding when ButterKnife.bind runs in onCreate; these
     * fields are null before that.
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
    @BindView(R.id.create_new_asset)
    public ImageItemView mCreateNewAssetButton;

    @BindView(R.id.add_barcode_to_asset)
    public ImageItemView mAddBarcodeToAssetButton;

    /**
     * Passed as the request code of both tag choice dialogs.
     */
    public static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Request codes told apart in onActivityResult: 2 follows the asset type chooser and 1 follows
     * the asset chooser.
     */
    private static final int CREATE_NEW_ASSET_REQUEST_CODE = 2;

    private static final int ADD_BARCODE_TO_ASSET_REQUEST_CODE = 1;
    /**
     * The barcode scanned to get to this activity
     */
    public Barcode barcode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_no_match);
        // Must run before any bound view is touched below.
        ButterKnife.bind(this, getWindow().getDecorView());
        setTitle("No Match Found");
        setSubtitleVisibility(View.GONE);
        barcode = (Barcode)getIntent().getSerializableExtra("Barcode");

        contents.setValue(barcode.data);
        type.setValue(barcode.format);
        time.setValue(barcode.lastScannedDate);
        orientation.setValue(barcode.description);

        // Coordinates are never shown; only the combined location row may appear.
        latitude.setVisibility(View.GONE);
        longitude.setVisibility(View.GONE);
        // Prefers the last scanned location, falls back to the first, and hides the row when both
        // are null or empty.
        if (barcode.lastScannedGeolocation != null && !barcode.lastScannedGeolocation.isEmpty()) {
            location.setValue(barcode.lastScannedGeolocation);
            location.setVisibility(View.VISIBLE);
        } else {
            if (barcode.firstScannedGeolocation != null && !barcode.firstScannedGeolocation.isEmpty()) {
                location.setValue(barcode.firstScannedGeolocation);
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }
        }

        final AccessPermissions.AccessLevel barcodeAccessLevel = getStateByName("barcode");

        // Only Write access shows the two action buttons; any other level, null included, hides
        // both.
        if ( barcodeAccessLevel != AccessPermissions.AccessLevel.Write ) {
            mCreateNewAssetButton.setVisibility(View.GONE);
            mAddBarcodeToAssetButton.setVisibility(View.GONE);
        } else {
            mCreateNewAssetButton.setVisibility(View.VISIBLE);
            mAddBarcodeToAssetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the barcode to the asset type chooser; its answer comes back under
     * CREATE_NEW_ASSET_REQUEST_CODE.
     */
    @OnClick(R.id.create_new_asset)
    public void onClickCreateNewAsset(final View v) {
        Bundle params = new Bundle();
        params.putSerializable("Barcode",barcode);
        String title = getString(R.string.barcode_select_asset);
        Intent intent = new Intent(NoMatchedBarcodeActivity.this, BarcodeScanAssetTypeChooserActivity.class);
        intent.putExtra("com.selnenia.kace.k1mobile.activities.common.AbstractK1MBaseListActivity.title", title);
        intent.putExtras(params);
        startActivityForResult(intent, CREATE_NEW_ASSET_REQUEST_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when this screen was not reached from login, with help hidden;
        // returning true either way still lets the menu be displayed.
        if(!LoginActivity.isFromLoginActivity(getIntent())) {
            super.onCreateOptionsMenu(menu);
            MenuItem helpMenuItem = menu.findItem(R.id.menu_help);
            helpMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPositive(Bundle params) {
        // Only dialogs whose bundle carries this request code key are handled here; all others go
        // to the base class.
        if (params.containsKey("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.RequestCode")) {
            int requestCode = (int) params.getInt("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.RequestCode");

            switch (requestCode) {
                // Open the support page
                case 3: {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dialog_login_support_url)));
                    startActivity(browserIntent);
                    break;
                }
                // Replacing an existing barcode tag was confirmed
                case 4: {
                    // The bundle holds the params copied in onChoiceSelected, so AssetId is the
                    // chosen asset's id and AssetName its name.
                    AssetType selectedType = (AssetType) params.getSerializable("AssetType");
                    long selectedTypeId = params.getLong("AssetId");
                    String assetTypeName = params.getString("AssetName");
                    Asset2 asset = (Asset2) params.getSerializable("selectedAsset");

                    AssetActivity.launch( NoMatchedBarcodeActivity.this, selectedTypeId, selectedType.id, assetTypeName, barcode );
                    // Closing here removes this screen once the asset screen has been started.
                    finish();
                    break;
                }
                default:
                    break;
            }
        } else {
            super.onPositive(params);
        }
    }

    @Override
    public void onNeutral(Bundle params) {
        params.containsKey("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.RequestCode");
    }

    @Override
    public void onNegative(Bundle params) {
        params.containsKey("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.RequestCode");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed chooser results are dropped before the base class sees them.
        if (resultCode != RESULT_OK) return;

        super.onActivityResult(requestCode, resultCode, data);

        AssetType selectedAssetType = null;

        switch(requestCode) {

            case CREATE_NEW_ASSET_REQUEST_CODE:
                selectedAssetType = (AssetType) data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivityAssetType");
                // A new asset has no id yet, so AssetId is -1 and the name is a placeholder; no
                // selectedAsset is put, which later skips the duplicate tag check.
                Bundle params = new Bundle();
                params.putString("FieldEditType", "Choice");
                params.putString("AssetName", "(required)");
                params.putSerializable("AssetType", selectedAssetType);
                params.putLong("AssetId", -1);

                String tagName = getString(R.string.assign_tag);
                ArrayList<String> barcodeNames = ((AssetType)selectedAssetType).barcodeTags;
                // onChoiceSelected reads a tag back from this same barcodeTags list by position.
                DialogFragment chooseCreateDFrag = ChoiceDialogFragment.newInstanceFromArray(tagName, barcodeNames.toArray(new String[barcodeNames.size()]), (long) DEFAULT_REQUEST_CODE, params);
                chooseCreateDFrag.show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.DialogChoice");
                break;

            case ADD_BARCODE_TO_ASSET_REQUEST_CODE:
                // The asset chooser returns the asset, its id, name and type; the asset object is
                // passed on so that onChoiceSelected can compare its barcodes.
                Asset2 selectedAssetObject = (Asset2)data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_OBJECT");
                // Long.valueOf boxes the value and it is unboxed again on assignment; a missing id
                // reads as 0.
                long selectedAssetId = Long.valueOf(data.getLongExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_ID", 0));
                String selectedAssetName = data.getStringExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_NAME");
                selectedAssetType = (AssetType)data.getSerializableExtra("com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.ASSET_TYPE");

                Bundle params_add = new Bundle();
                params_add.putString("FieldEditType", "Choice");
                params_add.putString("AssetName", selectedAssetName);
                params_add.putSerializable("AssetType", selectedAssetType);
                params_add.putLong("AssetId", selectedAssetId);
                params_add.putSerializable("selectedAsset", selectedAssetObject);

                String title = getString(R.string.assign_tag);

                ArrayList<String> barcodeNames_add = ((AssetType)selectedAssetType).barcodeTags;
                DialogFragment chooseDFrag = ChoiceDialogFragment.newInstanceFromArray(title, barcodeNames_add.toArray(new String[barcodeNames_add.size()]), (long) DEFAULT_REQUEST_CODE, params_add);
                chooseDFrag.show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.DialogChoice");
                break;
            default:
                break;
        }
    }

    @Override
    public void onChoiceSelected(long requestCode, Bundle params) {
        // Keys here are the ones put in onActivityResult; for a new asset, selectedAsset is
        // absent, so asset is null.
        AssetType selectedAssetType = (AssetType) params.getSerializable("AssetType");
        long selectedAssetTypeId = params.getLong("AssetId");
        String selectedAssetTypeName = params.getString("AssetName");
        Asset2 asset = (Asset2) params.getSerializable("selectedAsset");
        // The requestCode value is used as an index into the type's tags: with tags [Serial, Asset
        // Tag] and 1, the barcode is named Asset Tag. The name is set on the shared barcode before
        // either branch, so both the direct launch and the confirmed one carry it.
        barcode.displayName = selectedAssetType.barcodeTags.get((int)requestCode);

        //
        // Launch Asset Detail View if an asset was not selected.  Otherwise, present a dialog to overwrite an existing
        // barcode tag.
        //
        boolean tagNameMatched = false;
        // A name clash needs an existing asset with at least one barcode whose displayName equals
        // the chosen tag; the search stops at the first hit.
        if (asset != null && asset.barcodes != null && asset.barcodes.size() > 0) {
            for (int i = 0; i < asset.barcodes.size(); i++) {
                if (barcode.displayName.equals(asset.barcodes.get(i).displayName) ) {
                    tagNameMatched = true;
                    break;
                }
            }
        }
        if (!tagNameMatched) {
            AssetActivity.launch( NoMatchedBarcodeActivity.this, selectedAssetTypeId, selectedAssetType.id, selectedAssetTypeName, barcode );
            finish();
        } else {
            Bundle replace_params = new Bundle();
            // Code 4 routes the positive answer to the replace case of onPositive, and putAll
            // copies the asset keys that case reads.
            replace_params.putInt("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.RequestCode", 4);
            replace_params.putAll(params);
            DialogFragment helpDFrag = AlertDialogFragment.newInstanceWithNegative(
                    R.string.confirmation_dialog_title, R.string.barcode_replace_confirmation, R.string.confirmation_dialog_yes,
                    R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, replace_params);
            helpDFrag.show(getSupportFragmentManager(), "AlertDialog");
        }
    }

    @OnClick(R.id.add_barcode_to_asset)
    public void onClickAddBarcodeToAsset(final View v) {
        Bundle params = new Bundle();
        // PickMode and the barcode go to the asset chooser; the pick returns under
        // ADD_BARCODE_TO_ASSET_REQUEST_CODE.
        params.putString("PickMode", "BarcodeSupport");
        params.putSerializable("Barcode",barcode);
        String title = getString(R.string.barcode_select_asset);

        startActivityForResult(AssetChooseAssetActivity.createIntent(this, title, params), ADD_BARCODE_TO_ASSET_REQUEST_CODE);
    }

    @Override
    public void onCancelled(Bundle params) {
        super.onCancelled(params);
    }
}
