/*
 * Runs a two-pane editor for a batch of asset operations. The master pane is an
 * AssetOperationListFragment that holds a shared template and a list of per-barcode operations;
 * the detail pane edits either that template or one selected operation. Edits go to a pending copy
 * (templatePartialEdit or an operation's itemPartialEdit) through getAsset and updateAsset,
 * applyChanges commits that copy, and the back key and openTemplate compare pending and committed
 * columns and ask before discarding. Dialog answers return through onPositive and onNegative,
 * which branch on a RequestCode. detailDisplay and selectedOperationIndex choose which asset each
 * host method touches, and both are kept across recreation in the saved-state bundle.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetTemplateFragment;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.kace.k1mobile.R;

import util.BundleBuilder;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import app.model.Device;
import app.fragments.ApplianceFragment;
import app.model2.Asset;
import app.model2.AssetProperty;
import app.model2.AssetStatus;
import app.model2.AssetType;
import app.model2.AssetTypeCatalog;
import app.model2.Property;
import app.ui.AbstractEntityFragment;
import app.ui.AlertDialogFragment;
import app.ui.ChoiceDialogFragment;
import app.ui.TwoPaneActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the asset host for the detail fragments, relays barcode scans to the master list and
 * forwards choice-dialog picks to the detail editor. Launcher.start packs the intent extras that
 * onCreate reads back.
 */
public final class BulkAssetOperationMasterDetailActivity extends TwoPaneActivity implements BarcodeScannerFragment.BarcodeScanListener, AbstractAssetFragment.AssetHost, ChoiceDialogFragment.Listener {
    /**
     * Passed to showAbandonChangesDialog by openTemplate; onDialogConfirmed answers the same value
     * (13) by opening the template editor.
     */
    private static final int REQUEST_OPEN_TEMPLATE = 13;
    /**
     * Filled from the "assetTypes" extra. It stays null if the extra is missing or of another
     * type, and assetTypeCatalog returns it as is.
     */
    public AssetTypeCatalog assetTypes;
    /**
     * Index into the master list's operations of the operation shown in the detail pane; -1 means
     * none is selected. Most readers use getOrNull and treat an out-of-range index as no
     * operation, but applyChanges, the back check and the remove-operation menu index the list
     * directly.
     */
    public int selectedOperationIndex = -1;
    public OperationType operationType = OperationType.Create;
    /**
     * Empty unless the launching intent carries a "barcodeTag" string; it is handed to both the
     * list fragment and the template fragment.
     */
    public String barcodeTag = "";
    /**
     * Decides which detail fragment createDetailFragment builds and which asset the host methods
     * read and write.
     */
    public DetailDisplay detailDisplay = DetailDisplay.EMPTY;
    /**
     * Replaced in onCreate by the intent's template when there is one. updateAsset also writes
     * template edits here, so a master fragment built later starts from the edited template.
     */
    public Asset template = new Asset();

    /**
     * The code switches on ordinal() values (1 = TEMPLATE, 2 = OPERATION), so reordering these
     * constants changes behaviour throughout the class.
     */
    public enum DetailDisplay {
        EMPTY,
        TEMPLATE,
        OPERATION,
        BARCODE_SCANNER
    }

    /**
     * Travels as a serializable intent extra. Archive changes how the master fragment and the
     * Launcher build the template.
     */
    public enum OperationType {
        Create,
        Modify,
        Archive
    }

    /**
     * Pushes the pending edit back into the restored detail fragment. Otherwise the fragment would
     * show only what it restored itself, not the host's pending copy.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        onDetailShown();
    }

    /**
     * Saves only the two selection fields; onCreate reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("DetailDisplay", this.detailDisplay);
        savedInstanceState.putInt("selectedOperationIndex", this.selectedOperationIndex);
    }

    /**
     * Each intent extra is type-checked and falls back to the field's current default when it is
     * absent or of the wrong type. The saved bundle supplies the detail mode (EMPTY if missing)
     * and the selected index (-1 if missing). All fields are set before super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle bundle) {
        DetailDisplay detailDisplay2;
        OperationType operationType3;
        Asset asset;
        AssetTypeCatalog assetTypeCatalog;
        String str2;
        Intent intent = getIntent();
        Serializable serializableExtra = intent != null ? intent.getSerializableExtra("template") : null;
        if (!(serializableExtra instanceof Asset)) {
            asset = null;
        } else {
            asset = (Asset) serializableExtra;
        }
        if (asset == null) {
            asset = this.template;
        }
        this.template = asset;
        Intent intent2 = getIntent();
        String stringExtra = intent2 != null ? intent2.getStringExtra("barcodeTag") : null;
        if (stringExtra == null) {
            str2 = this.barcodeTag;
        } else {
            str2 = stringExtra;
        }
        this.barcodeTag = str2;
        Intent intent3 = getIntent();
        Serializable serializableExtra2 = intent3 != null ? intent3.getSerializableExtra("operationType") : null;
        if (!(serializableExtra2 instanceof OperationType)) {
            operationType3 = null;
        } else {
            operationType3 = (OperationType) serializableExtra2;
        }
        if (operationType3 == null) {
            operationType3 = this.operationType;
        }
        this.operationType = operationType3;
        Intent intent4 = getIntent();
        Serializable serializableExtra3 = intent4 != null ? intent4.getSerializableExtra("assetTypes") : null;
        if (!(serializableExtra3 instanceof AssetTypeCatalog)) {
            assetTypeCatalog = null;
        } else {
            assetTypeCatalog = (AssetTypeCatalog) serializableExtra3;
        }
        if (assetTypeCatalog == null) {
            assetTypeCatalog = this.assetTypes;
        }
        this.assetTypes = assetTypeCatalog;
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("DetailDisplay");
            if (!(serializable instanceof DetailDisplay)) {
                serializable = null;
            }
            detailDisplay2 = (DetailDisplay) serializable;
        } else {
            detailDisplay2 = null;
        }
        if (detailDisplay2 == null) {
            detailDisplay2 = DetailDisplay.EMPTY;
        }
        this.detailDisplay = detailDisplay2;
        // With no saved bundle, this is a fresh start, so the field keeps its initial -1.
        this.selectedOperationIndex = bundle != null ? bundle.getInt("selectedOperationIndex", -1) : this.selectedOperationIndex;
        super.onCreate(bundle);
    }

    /**
     * On narrow screens the activity is locked to portrait; the value 1 is
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.narrowScreen) {
            setRequestedOrientation(1);
        }
    }

    /**
     * Builds the detail fragment for the current detailDisplay. TEMPLATE gives a template editor,
     * OPERATION gives an operation editor, and EMPTY and BARCODE_SCANNER both fall to the
     * ApplianceFragment branch. The operation type comes from the master list, or Create if the
     * master is not a list fragment.
     */
    @Override
    public Fragment createDetailFragment() {
        OperationType operationType2;
        OperationType operationType3;
        int i = this.detailDisplay.ordinal();
        Asset asset = null;
        if (i == 1) {
            AssetTemplateFragment assetTemplateFragment = new AssetTemplateFragment();
            String str = this.barcodeTag;
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            assetTemplateFragment.barcodeTag = str;
            Fragment fragment = this.masterFragment;
            if (!(fragment instanceof AssetOperationListFragment)) {
                fragment = null;
            }
            AssetOperationListFragment assetOperationListFragment = (AssetOperationListFragment) fragment;
            if (assetOperationListFragment == null || (operationType2 = assetOperationListFragment.operationType) == null) {
                operationType2 = OperationType.Create;
            }
            assetTemplateFragment.operationType = operationType2;
            return assetTemplateFragment;
        } else if (i != 2) {
            return new ApplianceFragment();
        } else {
            AssetOperationFragment assetOperationFragment3 = new AssetOperationFragment();
            Fragment obj2 = this.masterFragment;
            if (!(obj2 instanceof AssetOperationListFragment)) {
                obj2 = null;
            }
            AssetOperationListFragment assetOperationListFragment3 = (AssetOperationListFragment) obj2;
            Asset asset2 = assetOperationListFragment3 != null ? assetOperationListFragment3.template : null;
            if (assetOperationListFragment3 != null) {
                asset = assetOperationListFragment3.templateInitialState;
            }
            // Columns where the template now differs from its initial state are highlighted in the
            // operation view. In Archive mode templateInitialState is the template itself, so the
            // comparison is of an asset with itself.
            if (!(asset2 == null || asset == null)) {
                assetOperationFragment3.highlightedColumns = asset2.changedColumns(asset);
            }
            operationType3 = assetOperationListFragment3 != null ? assetOperationListFragment3.operationType : null;
            if (operationType3 == null) {
                operationType3 = OperationType.Create;
            }
            assetOperationFragment3.operationType = operationType3;
            return assetOperationFragment3;
        }
    }

    /**
     * For Create and Modify, the initial state is a fresh cached asset of the template's type;
     * checkNotNull throws if the template has no asset type. For Archive, the template is its own
     * initial state and the list is told it needs no template.
     */
    @Override
    public Fragment createMasterFragment() {
        Asset asset;
        AssetOperationListFragment assetOperationListFragment = new AssetOperationListFragment();
        Asset asset2 = this.template;
        Intrinsics.checkNotNullParameter(asset2, "<set-?>");
        assetOperationListFragment.template = asset2;
        if (this.operationType != OperationType.Archive) {
            AssetType assetType = this.template.assetType;
            Intrinsics.checkNotNull(assetType);
            asset = Asset.AssetFactory.fromCache(assetType);
        } else {
            asset = this.template;
        }
        Intrinsics.checkNotNullParameter(asset, "<set-?>");
        assetOperationListFragment.templateInitialState = asset;
        String str = this.barcodeTag;
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        assetOperationListFragment.barcodeTag = str;
        OperationType operationType2 = this.operationType;
        Intrinsics.checkNotNullParameter(operationType2, "<set-?>");
        assetOperationListFragment.operationType = operationType2;
        assetOperationListFragment.needsTemplate = this.operationType != OperationType.Archive;
        return assetOperationListFragment;
    }

    /**
     * Reloads the detail editor with the host's pending copy: templatePartialEdit for TEMPLATE, or
     * the selected operation's itemPartialEdit for OPERATION. Nothing is shown when the pending
     * copy, the matching fragment type or the index is missing.
     */
    @Override
    public void onDetailShown() {
        Asset asset = null;
        int i = this.detailDisplay.ordinal();
        if (i == 1) {
            AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
            Asset asset2 = currentOperationListFragment != null ? currentOperationListFragment.templatePartialEdit : null;
            if (asset2 != null) {
                Fragment fragment = this.detailFragment;
                AssetTemplateFragment assetTemplateFragment = fragment instanceof AssetTemplateFragment ? (AssetTemplateFragment) fragment : null;
                if (assetTemplateFragment == null) {
                    return;
                }
                assetTemplateFragment.showEntity(asset2);
            }
        } else if (i == 2) {
            Fragment fragment2 = this.detailFragment;
            AbstractEntityFragment abstractEntityFragment2 = fragment2 instanceof AssetOperationFragment ? (AssetOperationFragment) fragment2 : null;
            if (abstractEntityFragment2 == null) {
                return;
            }
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                AssetOperationListFragment.MassOperation massOperation = CollectionsKt.getOrNull(currentOperationListFragment2.operations, this.selectedOperationIndex);
                if (massOperation != null) {
                    asset = massOperation.itemPartialEdit;
                }
                if (asset != null) {
                    abstractEntityFragment2.showEntity(asset);
                }
            }
        }
    }

    /**
     * Routes confirmed dialogs by RequestCode. 16 discards the batch, deletes the list's save file
     * and leaves. 13 opens the template. 14 opens the operation whose index arrives as
     * OperationID. 3 abandons pending edits and backs out. Other codes go to the superclass's
     * onPositive, not to this class's override, so the two do not call each other in a loop.
     */
    public void onDialogConfirmed(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "args");
        int i = args.getInt("RequestCode");
        if (i != 3) {
            if (i != 13) {
                if (i != 14) {
                    if (i != 16) {
                        super.onPositive(args);
                        return;
                    }
                    AssetOperationListFragment.SaveFileDeleter.deleteSaveFile(this);
                    super.onBackPressed();
                    return;
                }
                int i2 = args.getInt("OperationID");
                this.detailDisplay = DetailDisplay.OPERATION;
                this.selectedOperationIndex = i2;
            } else {
                this.detailDisplay = DetailDisplay.TEMPLATE;
            }
            // Codes 13 and 14 only switch the detail pane here; the pending copies are left as
            // they are.
            showDetail(createDetailFragment());
            return;
        }
        // Code 3 reverts the pending copy to the committed one before leaving. Calling
        // super.onBackPressed directly skips this class's change check, so the dialog does not
        // appear again.
        AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
        int i3 = this.detailDisplay.ordinal();
        if (i3 != 1) {
            if (i3 == 2 && currentOperationListFragment != null) {
                int i4 = this.selectedOperationIndex;
                currentOperationListFragment.operations.get(i4).setItemPartialEdit(currentOperationListFragment.operations.get(i4).item);
            }
        } else if (currentOperationListFragment != null) {
            currentOperationListFragment.templatePartialEdit = currentOperationListFragment.template;
        }
        super.onBackPressed();
    }

    /**
     * In the master view, or when the detail shows EMPTY or the scanner, it counts operations
     * whose status ordinal is 1, 4 or 7 and asks before abandoning them (code 16). On a narrow
     * screen with template or operation details open, it diffs the pending copy against the
     * committed one and asks before dropping the changes (code 3). For example, a selected
     * operation whose pending copy changed one column yields a one-element diff, and the dialog
     * opens instead of navigating.
     */
    @Override
    public void onBackPressed() {
        boolean z;
        Collection<?> changedColumns;
        if (!this.narrowScreen || this.detailDisplay == DetailDisplay.EMPTY || this.detailDisplay == DetailDisplay.BARCODE_SCANNER || !this.showingDetail) {
            Fragment fragment = this.masterFragment;
            if (!(fragment instanceof AssetOperationListFragment)) {
                fragment = null;
            }
            AssetOperationListFragment assetOperationListFragment = (AssetOperationListFragment) fragment;
            int size;
            if (assetOperationListFragment != null) {
                Iterable<AssetOperationListFragment.MassOperation> iterable = assetOperationListFragment.operations;
                ArrayList<AssetOperationListFragment.MassOperation> arrayList = new ArrayList<>();
                for (AssetOperationListFragment.MassOperation t : iterable) {
                    Intrinsics.checkNotNullParameter(t, "operation");
                    int ordinal = t.status.ordinal();
                    if (ordinal == 1 || ordinal == 4 || ordinal == 7) {
                        arrayList.add(t);
                    }
                }
                size = arrayList.size();
            } else {
                size = 0;
            }
            if (size > 0) {
                Bundle of = BundleBuilder.of("RequestCode", 16);
                AlertDialogFragment.newInstanceAllButtons(Integer.valueOf(R.string.confirmation_dialog_title), R.string.abandon_operations_dialog_message, R.string.confirmation_dialog_discard, R.string.confirmation_dialog_keep, R.string.cancel, android.R.drawable.ic_dialog_alert, of).show(getSupportFragmentManager(), "AlertDialog");
                z = true;
            } else {
                z = false;
            }
        } else {
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                int ordinal2 = this.detailDisplay.ordinal();
                if (ordinal2 != 1) {
                    if (ordinal2 != 2) {
                        changedColumns = CollectionsKt.emptyList();
                    } else {
                        changedColumns = currentOperationListFragment2.operations.get(this.selectedOperationIndex).item.changedColumns(currentOperationListFragment2.operations.get(this.selectedOperationIndex).itemPartialEdit);
                    }
                } else {
                    changedColumns = currentOperationListFragment2.template.changedColumns(currentOperationListFragment2.templatePartialEdit);
                }
            } else {
                changedColumns = CollectionsKt.emptyList();
            }
            if (!changedColumns.isEmpty()) {
                Bundle of2 = BundleBuilder.of("RequestCode", 3);
                AlertDialogFragment.newInstanceWithNegative(Integer.valueOf(R.string.confirmation_dialog_title), R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, of2).show(getSupportFragmentManager(), "AlertDialog");
                z = true;
            } else {
                z = false;
            }
        }
        // With no dialog needed, navigation goes ahead. The save file is deleted only when this
        // back press was not closing a narrow-screen detail pane, and that is tested after
        // super.onBackPressed has run.
        if (!z) {
            super.onBackPressed();
            if (!this.narrowScreen || !this.showingDetail) {
                AssetOperationListFragment.SaveFileDeleter.deleteSaveFile(this);
            }
        }
    }

    /**
     * Only code 16 reacts to a negative answer: it leaves the activity the same way the positive
     * path does, but keeps the save file.
     */
    @Override
    public void onNegative(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "args");
        if (args.getInt("RequestCode") == 16) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPositive(Bundle extraArgs) {
        Intrinsics.checkNotNullParameter(extraArgs, "extraArgs");
        onDialogConfirmed(extraArgs);
    }

    /**
     * The remove item deletes the selected operation and returns true. The share item writes a CSV
     * report and returns true. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.menu_remove_operation) {
            AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
            if (currentOperationListFragment != null) {
                // The activity is reached through the list fragment's getActivity. The list is
                // indexed with the int overload of remove, so the selected index must be valid.
                int i = this.selectedOperationIndex;
                FragmentActivity activity = currentOperationListFragment.getActivity();
                if (!(activity instanceof BulkAssetOperationMasterDetailActivity)) {
                    activity = null;
                }
                BulkAssetOperationMasterDetailActivity massOperationActivity = (BulkAssetOperationMasterDetailActivity) activity;
                if (massOperationActivity != null) {
                    currentOperationListFragment.operations.remove(i);
                    // On wide screens the emptied slot is replaced with the EMPTY detail fragment.
                    // On narrow screens an open detail pane is closed by the super.onBackPressed
                    // below, which skips the change dialog.
                    if (!massOperationActivity.narrowScreen) {
                        massOperationActivity.detailDisplay = DetailDisplay.EMPTY;
                        massOperationActivity.showDetail(massOperationActivity.createDetailFragment());
                    }
                    currentOperationListFragment.scheduleRefresh();
                    currentOperationListFragment.scheduleCompletionCheck();
                }
            }
            if (this.narrowScreen && this.showingDetail) {
                super.onBackPressed();
            }
        } else if (item.getItemId() != R.id.menu_share_report) {
            return super.onOptionsItemSelected(item);
        } else {
            // No report is produced, yet true is still returned, when there is no list fragment or
            // the template has no asset type.
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                AssetType assetType = currentOperationListFragment2.template.assetType;
                Iterable<AssetProperty> iterable = assetType != null ? assetType.properties : null;
                if (iterable != null) {
                    // Header row: fixed columns followed by the asset type's property names
                    List listOfVarargs = CollectionsKt.listOf("Status", "Barcode Type", "Barcode Value", "Asset ID", "Asset Type", "Asset Status", "Location");
                    // One header cell per property of the template's asset type, in the same order
                    // the per-row loop below follows.
                    ArrayList<String> propertyNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (AssetProperty assetProperty : iterable) {
                        propertyNames.add(assetProperty.displayName);
                    }
                    List listOf = CollectionsKt.listOf(joinCsvRow(CollectionsKt.plus(listOfVarargs, propertyNames)));
                    Iterable<AssetOperationListFragment.MassOperation> iterable2 = currentOperationListFragment2.operations;
                    ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                    // One row per operation. Status and location are written only when they differ
                    // from the operation's initial state, compared by name. For example, status
                    // "Active" against an initial "Active" gives an empty cell, while against
                    // "Stock" it gives "Active".
                    for (AssetOperationListFragment.MassOperation next : iterable2) {
                        AssetStatus assetStatus2 = next.item.assetStatus;
                        String str6;
                        if (assetStatus2 == null || (str6 = assetStatus2.name) == null) {
                            str6 = "";
                        }
                        AssetStatus assetStatus = next.itemInitialState.assetStatus;
                        String str;
                        if (assetStatus == null || (str = assetStatus.name) == null) {
                            str = "";
                        }
                        // Unchanged status and location are left blank
                        AssetStatus assetStatus3;
                        String assetStatus4;
                        if (Intrinsics.areEqual(str6, str) || (assetStatus3 = next.item.assetStatus) == null || (assetStatus4 = assetStatus3.name) == null) {
                            assetStatus4 = "";
                        }
                        Device device = next.item.location;
                        String str3;
                        if (device == null || (str3 = device.displayName) == null) {
                            str3 = "";
                        }
                        Device device2 = next.itemInitialState.location;
                        String str4;
                        if (device2 == null || (str4 = device2.displayName) == null) {
                            str4 = "";
                        }
                        Device device3;
                        String str7;
                        if (Intrinsics.areEqual(str3, str4) || (device3 = next.item.location) == null || (str7 = device3.displayName) == null) {
                            str7 = "";
                        }
                        String assetTypeName = next.item.assetTypeName;
                        if (assetTypeName == null) {
                            assetTypeName = "";
                        }
                        // The seven fixed cells here line up with the seven header names above.
                        List listOfVarargs2 = CollectionsKt.listOf(next.getStatusText(), next.type, next.value, String.valueOf(next.item.id), assetTypeName, assetStatus4, str7);
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        // Each property cell holds the new value only if it changed. It is blank
                        // when the property has no column name, is missing on the new asset, or
                        // has equal text on both assets. When only the old asset lacks the
                        // property, the new value is kept.
                        for (AssetProperty assetProperty : iterable) {
                            Intrinsics.checkNotNullExpressionValue(assetProperty, "it");
                            Asset asset7 = next.item;
                            Asset asset8 = next.itemInitialState;
                            Intrinsics.checkNotNullParameter(asset7, "newAsset");
                            Intrinsics.checkNotNullParameter(asset8, "oldAsset");
                            String columnName = assetProperty.columnName;
                            String str8;
                            if (columnName != null) {
                                Property property = asset7.getProperty(columnName);
                                if (property != null) {
                                    str8 = property.getValueText();
                                    if (str8 == null) {
                                        str8 = "";
                                    }
                                    Property property2 = asset8.getProperty(columnName);
                                    if (property2 != null) {
                                        String valueText = property2.getValueText();
                                        if (valueText == null) {
                                            valueText = "";
                                        }
                                        if (Intrinsics.areEqual(valueText, str8)) {
                                            str8 = "";
                                        }
                                    }
                                } else {
                                    str8 = "";
                                }
                            } else {
                                str8 = "";
                            }
                            arrayList2.add(str8);
                        }
                        // Cells are joined with commas, quoted where needed, and rows with
                        // newlines.
                        arrayList.add(joinCsvRow(CollectionsKt.plus(listOfVarargs2, arrayList2)));
                    }
                    // A limit of -1 joins every row without truncation, so the "..." marker is
                    // never used.
                    String joinToString$default = CollectionsKt.joinToString(CollectionsKt.plus(listOf, arrayList), "\n", "", "", -1, "...", null);
                    // The report goes to AssetReports/bulkOperationReport.csv under the app's
                    // private files directory, replacing any earlier report. It is shared through
                    // a content URI from the FileProvider authority, not as a raw file path.
                    File file = new File(currentOperationListFragment2.requireContext().getFilesDir(), "AssetReports");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File file2 = new File(file, "bulkOperationReport.csv");
                    FilesKt.writeText(file2, joinToString$default, Charsets.UTF_8);
                    Uri uriForFile = FileProvider.getUriForFile(currentOperationListFragment2.requireContext(), "com.kace.k1mobile.fileprovider", file2);
                    Intrinsics.checkNotNullExpressionValue(uriForFile, "getUriForFile(this.requi…bile.fileprovider\", file)");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                    intent.setType("text/csv");
                    currentOperationListFragment2.startActivity(Intent.createChooser(intent, currentOperationListFragment2.getResources().getText(R.string.chooser_bulk_report)));
                }
            }
        }
        return true;
    }

    /**
     * Joins cells with commas. A cell containing a comma, quote, CR or LF is wrapped in quotes
     * with inner quotes doubled: a,b becomes "a,b" and say "hi" becomes "say ""hi""".
     * String.valueOf turns a null cell into the text null.
     */
    private static String joinCsvRow(Iterable<?> cells) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object cell : cells) {
            String s = String.valueOf(cell);
            if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
                s = "\"" + s.replace("\"", "\"\"") + "\"";
            }
            if (!first) {
                sb.append(',');
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    /**
     * Returns null whenever the master pane is not an AssetOperationListFragment; almost every
     * caller in this class checks for that.
     */
    public final AssetOperationListFragment currentOperationListFragment() {
        Fragment fragment = this.masterFragment;
        if (!(fragment instanceof AssetOperationListFragment)) {
            return null;
        }
        return (AssetOperationListFragment) fragment;
    }

    /**
     * With unsaved detail edits, it asks first, using REQUEST_OPEN_TEMPLATE, so that a
     * confirmation reaches the code-13 branch of onDialogConfirmed.
     */
    public final void openTemplate() {
        if (hasChanges()) {
            showAbandonChangesDialog(REQUEST_OPEN_TEMPLATE, new Bundle());
            return;
        }
        this.detailDisplay = DetailDisplay.TEMPLATE;
        showDetail(createDetailFragment());
    }

    /**
     * True only when the pending copy differs from the committed one: the template for TEMPLATE,
     * the selected operation for OPERATION. Any other mode, a missing list or an out-of-range
     * index gives false. The diff result is cast to HashSet, so changedColumns must return one.
     */
    @Override
    public boolean hasChanges() {
        int i = this.detailDisplay.ordinal();
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
            if (currentOperationListFragment == null) {
                return false;
            }
            AssetOperationListFragment.MassOperation orNull = CollectionsKt.getOrNull(currentOperationListFragment.operations, this.selectedOperationIndex);
            if (orNull == null || !(!((HashSet) orNull.itemPartialEdit.changedColumns(orNull.item)).isEmpty())) {
                return false;
            }
            return true;
        }
        AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
        if (currentOperationListFragment2 == null || !(!((HashSet) currentOperationListFragment2.templatePartialEdit.changedColumns(currentOperationListFragment2.template)).isEmpty())) {
            return false;
        }
        return true;
    }

    /**
     * Commits the pending copy. For an operation, its item becomes itemPartialEdit and statuses
     * are recomputed. For the template, the committed template is replaced and then applied to
     * each operation whose status is not NotUnique, Nonexistent or Invalid. On a narrow screen
     * with the detail open, it then backs out; pending and committed now refer to the same object,
     * so the back check compares an asset with itself.
     */
    @Override
    public void applyChanges() {
        int i = this.detailDisplay.ordinal();
        if (i != 1) {
            if (i != 2) {
                return;
            }
            AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
            if (currentOperationListFragment != null) {
                int i2 = this.selectedOperationIndex;
                // Direct get, not getOrNull, so an invalid selected index throws here.
                AssetOperationListFragment.MassOperation massOperation = currentOperationListFragment.operations.get(i2);
                Asset asset = currentOperationListFragment.operations.get(i2).itemPartialEdit;
                Intrinsics.checkNotNullParameter(asset, "<set-?>");
                massOperation.item = asset;
                currentOperationListFragment.updateOperationStatuses();
                currentOperationListFragment.scheduleRefresh();
                currentOperationListFragment.scheduleCompletionCheck();
            }
            if (!this.narrowScreen || !this.showingDetail) {
                return;
            }
        } else {
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                currentOperationListFragment2.template = currentOperationListFragment2.templatePartialEdit;
                Iterable<AssetOperationListFragment.MassOperation> iterable = currentOperationListFragment2.operations;
                int i3 = 0;
                for (AssetOperationListFragment.MassOperation massOperation2 : iterable) {
                    // The index counter guards against int overflow; the Kotlin helper throws
                    // before a negative index could be passed on.
                    int i4 = i3 + 1;
                    if (i3 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    AssetOperationListFragment.OperationStatus operationStatus = massOperation2.status;
                    if (!(operationStatus == AssetOperationListFragment.OperationStatus.NotUnique || operationStatus == AssetOperationListFragment.OperationStatus.Nonexistent || operationStatus == AssetOperationListFragment.OperationStatus.Invalid)) {
                        currentOperationListFragment2.applyTemplateChanges(i3, null);
                    }
                    i3 = i4;
                }
                // Pending and committed template now refer to the same object, so further edits
                // start from the committed state.
                currentOperationListFragment2.templatePartialEdit = currentOperationListFragment2.template;
                currentOperationListFragment2.scheduleRefresh();
                currentOperationListFragment2.scheduleCompletionCheck();
            }
            if (!this.narrowScreen || !this.showingDetail) {
                return;
            }
        }
        onBackPressed();
    }

    /**
     * Gives the detail editor the pending copy it should edit, or null outside TEMPLATE and
     * OPERATION modes or without a valid selection.
     */
    @Override
    public Asset getAsset() {
        int i = this.detailDisplay.ordinal();
        if (i != 1) {
            if (i == 2) {
                AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
                if (currentOperationListFragment != null) {
                    AssetOperationListFragment.MassOperation orNull = CollectionsKt.getOrNull(currentOperationListFragment.operations, this.selectedOperationIndex);
                    if (orNull != null) {
                        return orNull.itemPartialEdit;
                    }
                }
            }
        } else {
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                return currentOperationListFragment2.templatePartialEdit;
            }
        }
        return null;
    }

    /**
     * Stores an edit from the detail editor into the pending copy. In TEMPLATE mode the activity's
     * own template field is also overwritten, which the master fragment uses when it is rebuilt.
     */
    @Override
    public void updateAsset(Asset asset) {
        int i = this.detailDisplay.ordinal();
        if (i != 1) {
            if (i == 2) {
                AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
                if (currentOperationListFragment != null) {
                    AssetOperationListFragment.MassOperation orNull = CollectionsKt.getOrNull(currentOperationListFragment.operations, this.selectedOperationIndex);
                    if (orNull != null) {
                        orNull.setItemPartialEdit(asset);
                    }
                }
            }
        } else {
            this.template = asset;
            AssetOperationListFragment currentOperationListFragment2 = currentOperationListFragment();
            if (currentOperationListFragment2 != null) {
                currentOperationListFragment2.templatePartialEdit = asset;
            }
        }
    }

    @Override
    public AssetTypeCatalog assetTypeCatalog() {
        return this.assetTypes;
    }

    /**
     * Always returns the committed template, even while an operation is being edited.
     */
    @Override
    public Asset pristineAsset() {
        AssetOperationListFragment currentOperationListFragment = currentOperationListFragment();
        if (currentOperationListFragment != null) {
            return currentOperationListFragment.template;
        }
        return null;
    }

    /**
     * Scanner callbacks are relayed to the master pane only if it implements the listener;
     * otherwise they are dropped.
     */
    @Override
    public void setBottomOffset(int offset) {
        Fragment fragment = this.masterFragment;
        if (!(fragment instanceof BarcodeScannerFragment.BarcodeScanListener)) {
            fragment = null;
        }
        BarcodeScannerFragment.BarcodeScanListener barcodeScanListener = (BarcodeScannerFragment.BarcodeScanListener) fragment;
        if (barcodeScanListener != null) {
            barcodeScanListener.setBottomOffset(offset);
        }
    }

    @Override
    public void onResult(BarcodeScannerFragment.ScanResult result) {
        Fragment fragment = this.masterFragment;
        if (!(fragment instanceof BarcodeScannerFragment.BarcodeScanListener)) {
            fragment = null;
        }
        BarcodeScannerFragment.BarcodeScanListener barcodeScanListener = (BarcodeScannerFragment.BarcodeScanListener) fragment;
        if (barcodeScanListener != null) {
            barcodeScanListener.onResult(result);
        }
    }

    /**
     * Choice-dialog picks go only to a template or operation editor in the detail pane and are
     * ignored for any other fragment.
     */
    @Override
    public void onChoiceSelected(long choiceId, Bundle extraArgs) {
        Fragment fragment = this.detailFragment;
        if (fragment == null) {
            return;
        }
        AbstractAssetFragment assetFragment;
        if (fragment instanceof AssetTemplateFragment) {
            assetFragment = (AssetTemplateFragment) fragment;
        } else {
            if (!(fragment instanceof AssetOperationFragment)) {
                return;
            }
            assetFragment = (AssetOperationFragment) fragment;
        }
        assetFragment.onChoiceSelected(choiceId, extraArgs);
    }

    @Override
    public void onCancelled(Bundle extraArgs) {
        // Nothing was chosen, so the asset being edited stays as it is.
    }

    /**
     * Launch helper whose extras match the keys onCreate reads.
     */
    public static final class Launcher {
        /**
         * For Archive, any template passed in is replaced by one built from the catalog's asset
         * type with id 5; if that type is missing, the intent carries a blank Asset. A null
         * template is also sent as a blank Asset, so onCreate always finds an Asset extra.
         */
        public static final void start(FragmentActivity parent, OperationType operationType, String barcodeTag, Asset template, AssetTypeCatalog assetTypes) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(operationType, "operationType");
            Intrinsics.checkNotNullParameter(barcodeTag, "barcodeTag");
            Intrinsics.checkNotNullParameter(assetTypes, "assetTypes");
            Intent intent = new Intent(parent, BulkAssetOperationMasterDetailActivity.class);
            if (operationType == OperationType.Archive) {
                AssetType type = assetTypes.getAssetType(5L);
                template = type != null ? Asset.AssetFactory.fromAssetType("", type) : null;
            }
            intent.putExtra("operationType", operationType);
            intent.putExtra("template", template == null ? new Asset() : template);
            intent.putExtra("barcodeTag", barcodeTag);
            intent.putExtra("assetTypes", assetTypes);
            parent.startActivity(intent);
        }
    }
}
