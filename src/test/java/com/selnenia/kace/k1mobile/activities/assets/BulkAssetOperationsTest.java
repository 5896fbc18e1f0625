/*
 * Drives bulk asset operations end to end under Robolectric, with no camera. Each test signs in
 * and opens the Assets home, picks an operation from its choice dialog, then builds every next
 * activity from the intent the previous screen started. Barcodes go straight to the list's scanner
 * as a detected-barcode task, and the list's operations fill in as each code is looked up. The
 * helpers build on each other in the order a user acts: chooseBulkOperation, then startArchive or
 * setUp, then scanCodes and the template helpers, which modifyCodes combines. Outcomes are checked
 * against the server through the session store once the operations run.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.barcode.BarcodeDetectedTask;
import app.model2.Asset;
import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J50: bulk operations on the assets whose barcodes are scanned. */
@RunWith(AppTestRunner.class)
public class BulkAssetOperationsTest {
  @After
  public void tearDown() {
    // Drops the session that setUp's login made, so each test starts signed out before logging in
    // again.
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
    // Grants the camera permission and declares a camera on the shadowed package manager, so both
    // checks a scanning screen can make pass under Robolectric.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
  }

  /** What the camera's detector hands the scanner for a barcode it reads (there is no camera here). */
  static void scan(AssetOperationListFragment list, String code) {
    // Builds the barcode by hand with the code as its raw value, a UPC-A format and a single
    // corner point.
    Barcode read = new Barcode();
    read.rawValue = code;
    read.format = Barcode.UPC_A;
    read.cornerPoints = new Point[] {new Point(0, 0)};
    // Runs the task on the calling thread rather than posting it. The lookups it starts finish
    // later, which is why callers wait with Screens.idleUntil before reading list.operations.
    new BarcodeDetectedTask(list.barcodeScanner, read, true).run();
  }

  /** On a new Assets home, taps Bulk operations and the choice at item, which must read text; returns the home. */
  static AssetsHomeActivity chooseBulkOperation(int item, int text) throws Exception {
    // Builds the home through its whole lifecycle, then waits for assetTypes to be set, which
    // marks the home's first load as done.
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    Screens.idleUntil(() -> home.assetTypes != null);
    home.findViewById(R.id.bulk_operations_button).performClick();
    // Idling lets the choice dialog's fragment commit, so findFragmentByTag can find it under
    // "ChoiceDialog".
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog operations = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChoiceDialog")).getDialog();
    // Checking the row's text before tapping makes a reordered menu fail here instead of starting
    // the wrong operation. For example, startArchive passes item 2, which must read
    // bulk_archive_device.
    assertEquals(home.getString(text), String.valueOf(operations.getListView().getAdapter().getItem(item)));
    shadowOf(operations).clickOnItem(item);
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  /** Starts a bulk archive from the Assets home as a user does; returns its operation list. */
  static AssetOperationListFragment startArchive() throws Exception {
    AssetsHomeActivity home = chooseBulkOperation(2, R.string.bulk_archive_device);
    // The home only records the intent it started. Building the bulk screen from that intent
    // carries over whatever extras the home put in it.
    BulkAssetOperationMasterDetailActivity bulk = Robolectric.buildActivity(BulkAssetOperationMasterDetailActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    AssetOperationListFragment list = (AssetOperationListFragment) bulk.masterFragment;
    // scan() hands barcodes to list.barcodeScanner, so the wait holds until both the scanner and
    // its listener exist.
    Screens.idleUntil(() -> list.barcodeScanner != null && list.barcodeScanner.listener != null);
    return list;
  }

  @Test
  public void scannedAssetsAreArchivedWithTheReasonGiven() throws Exception {
    AssetOperationListFragment list = startArchive();
    BulkAssetOperationMasterDetailActivity bulk = (BulkAssetOperationMasterDetailActivity) list.getActivity();
    scan(list, "036000291452"); // SRV-FILE01's asset tag
    // The code matches an asset, so its single operation settles as Pending. It would settle as
    // Nonexistent if the code matched no asset.
    Screens.idleUntil(() -> list.operations.size() == 1 && list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Pending);

    // Starting the operations asks for an archive reason in the list's edit dialog, and
    // Screens.answer types "End of lease" into it.
    list.onStartOperations();
    Screens.answer(bulk, "com.selnenia.kace.k1mobile.activities.inventory.AssetOperationListFragment.EditDialog", "End of lease");
    Screens.idleUntil(() -> list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Completed);
    // Reloads asset 4 through loadDataFromNetwork and expects its archive field to be non-empty
    // once the operation reads Completed.
    assertFalse(((Asset) K1MobileApplication.sessionStore.getAsset(4L, null).loadDataFromNetwork()).archive.isEmpty());
  }

  @Test
  public void aCodeOfNoAssetIsLeftOutOfTheArchive() throws Exception {
    AssetOperationListFragment list = startArchive();
    scan(list, "999000111");
    // Only the status is checked here. A code that matches no asset settles as Nonexistent, not
    // Pending, and no operation is started.
    Screens.idleUntil(() -> list.operations.size() == 1 && list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Nonexistent);
  }

  /** Chooses the bulk operation at item (0 create, 1 modify) on the Assets home, type Computer, tag Asset Tag; returns its list. */
  static AssetOperationListFragment setUp(int item) throws Exception {
    // Item 0 must read bulk_create_asset and any other item bulk_modify_asset, so setUp(1) checks
    // the modify entry.
    AssetsHomeActivity home = chooseBulkOperation(item, item == 0 ? R.string.bulk_create_asset : R.string.bulk_modify_asset);
    SetupBulkAssetOperationActivity setup = Robolectric.buildActivity(SetupBulkAssetOperationActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // The action button becomes enabled once the setup screen holds its defaults (type Computer,
    // tag Asset Tag), so the test waits for it before tapping.
    Screens.idleUntil(() -> setup.findViewById(R.id.action_button).isEnabled()); // Computer, tag "Asset Tag"
    setup.findViewById(R.id.action_button).performClick();

    BulkAssetOperationMasterDetailActivity bulk = Robolectric.buildActivity(BulkAssetOperationMasterDetailActivity.class,
        shadowOf(setup).getNextStartedActivity()).setup().get();
    AssetOperationListFragment list = (AssetOperationListFragment) bulk.masterFragment;
    Screens.idleUntil(() -> list.barcodeScanner != null && list.barcodeScanner.listener != null);
    return list;
  }

  /** Taps the template's field labelled label (from the list's template row); returns the screen. */
  static BulkAssetOperationMasterDetailActivity tapTemplateField(AssetOperationListFragment list, String label) throws Exception {
    BulkAssetOperationMasterDetailActivity bulk = (BulkAssetOperationMasterDetailActivity) list.getActivity();
    // openTemplate shows the template's fields in detailFragmentContainer. The wait then holds
    // until the label appears there.
    bulk.openTemplate(); // as the list's template row does
    Screens.idleUntil(() -> Screens.find(bulk.findViewById(R.id.detailFragmentContainer), label) != null);
    // The label itself may not take clicks, so Screens.clickable picks the view to click for it.
    Screens.clickable(Screens.find(bulk.findViewById(R.id.detailFragmentContainer), label)).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return bulk;
  }

  /** Picks value in the template field's choice dialog. */
  static void choose(BulkAssetOperationMasterDetailActivity bulk, String value) {
    AlertDialog values = (AlertDialog) ((DialogFragment) bulk.getSupportFragmentManager().findFragmentByTag(AbstractAssetFragment.CHOICE_DIALOG_TAG)).getDialog();
    // Every row whose text equals value gets clicked. If no row matches, nothing is chosen and a
    // later assertion fails.
    for (int i = 0; i < values.getListView().getAdapter().getCount(); i++) {
      if (value.equals(String.valueOf(values.getListView().getAdapter().getItem(i)))) shadowOf(values).clickOnItem(i);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The order matters: theSharedReportGivesEachCodeItsResult matches its expected results to these
   * codes by index.
   */
  static final String[] CODES = {"880000001", "880000002", "4006381333931"}; // two of no asset, LAPTOP-ANN's

  /** Scans CODES into list and waits until each is looked up. */
  static void scanCodes(AssetOperationListFragment list) throws Exception {
    for (String code : CODES) scan(list, code);
    // NeedsScan marks an operation still waiting on its lookup. Three operations with none left in
    // that state means every code has been answered.
    Screens.idleUntil(() -> list.operations.size() == 3
        && list.operations.stream().noneMatch(o -> o.status == AssetOperationListFragment.OperationStatus.NeedsScan));
  }

  /** A bulk modify of CODES whose template sets Condition Poor. */
  static AssetOperationListFragment modifyCodes() throws Exception {
    AssetOperationListFragment list = setUp(1);
    scanCodes(list);
    BulkAssetOperationMasterDetailActivity bulk = tapTemplateField(list, "Condition");
    choose(bulk, "Poor");
    // The asset action button saves the template's Condition change to the list. The looper is
    // then idled so the change is applied before returning.
    bulk.findViewById(R.id.asset_action_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return list;
  }

  @Test
  public void scannedComputersEachNamedAreCreatedWithTheirCodes() throws Exception {
    AssetOperationListFragment list = setUp(0);
    // The template's Name is set to BULK-PC before scanning, so the operations created by the
    // scans start with that name.
    BulkAssetOperationMasterDetailActivity bulk = tapTemplateField(list, "Name");
    Screens.answer(bulk, AbstractAssetFragment.TEXT_DIALOG_TAG, "BULK-PC");
    bulk.findViewById(R.id.asset_action_button).performClick();
    scanCodes(list); // LAPTOP-ANN's code is not unique; the others are Incomplete: computers need names of their own
    // Closing the scanner shows the list again, so its rows can be tapped.
    list.barcodeScanner.closeButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // row - 2 turns a list row into an operations index, because the template and add rows sit
    // above the operations. Going by the row comment, operations hold the newest scan first, so
    // row 3 is operations.get(1), the second code, and row 4 is operations.get(2), the first code.
    for (int row = 3; row < 5; row++) { // 880000002's and 880000001's, below the template, add and LAPTOP-ANN's rows
      list.getListView().performItemClick(null, row, row); // as a tap on the row does
      shadowOf(Looper.getMainLooper()).idle();
      // The row's detail still shows the template's BULK-PC name. Tapping it opens the text
      // dialog, which gets "PC-" plus that operation's code, for example PC-880000002 for row 3.
      Screens.clickable(Screens.find(bulk.findViewById(R.id.detailFragmentContainer), "BULK-PC")).performClick();
      Screens.answer(bulk, AbstractAssetFragment.TEXT_DIALOG_TAG, "PC-" + list.operations.get(row - 2).value);
      bulk.findViewById(R.id.asset_action_button).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    list.onStartOperations();
    // Waits only for index 2, the first code's operation, because that is the one the assertion
    // reads back from the server.
    Screens.idleUntil(() -> list.operations.get(2).status == AssetOperationListFragment.OperationStatus.Completed);
    assertEquals("PC-880000001", K1MobileApplication.sessionStore.findAssetByBarcode("880000001", false, true, null).loadDataFromNetwork().displayName);
  }

  @Test
  public void aKeptOperationIsContinuedFromTheAssetsHome() throws Exception {
    AssetOperationListFragment list = modifyCodes();
    BulkAssetOperationMasterDetailActivity bulk = (BulkAssetOperationMasterDetailActivity) list.getActivity();
    // Going by the comment, the operations are saved 5 s after a change. Advancing the clock 6 s
    // lets that save run before the screen is left.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the operations are saved 5 s after a change
    // Going back with operations pending raises the "AlertDialog" fragment, whose negative button
    // keeps the operations.
    bulk.onBackPressed();
    Screens.idleUntil(() -> bulk.getSupportFragmentManager().findFragmentByTag("AlertDialog") != null);
    ((AlertDialog) ((DialogFragment) bulk.getSupportFragmentManager().findFragmentByTag("AlertDialog")).getDialog())
        .getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Keep

    // With a kept operation present, the first choice reads bulk_continue_operations, which
    // chooseBulkOperation checks before tapping.
    AssetsHomeActivity home = chooseBulkOperation(0, R.string.bulk_continue_operations);
    BulkAssetOperationMasterDetailActivity resumed = Robolectric.buildActivity(BulkAssetOperationMasterDetailActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // Waits for the laptop's row to show, then expects all three scanned operations to have been
    // restored.
    Screens.await(resumed, "LAPTOP-ANN");
    assertEquals(3, ((AssetOperationListFragment) resumed.masterFragment).operations.size());
  }

  @Test
  public void theSharedReportGivesEachCodeItsResult() throws Exception {
    AssetOperationListFragment list = modifyCodes();
    list.onStartOperations();
    // Waits for index 0, the newest scan and the only code that matches an asset, before asking
    // for the report.
    Screens.idleUntil(() -> list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Completed);
    BulkAssetOperationMasterDetailActivity bulk = (BulkAssetOperationMasterDetailActivity) list.getActivity();
    assertTrue(shadowOf(bulk).clickMenuItem(R.id.menu_share_report));
    // The started activity is a chooser, so the share intent itself is read from its EXTRA_INTENT.
    Intent share = shadowOf(bulk).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // inside the chooser
    assertEquals("text/csv", share.getType());
    Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM); // the provider's "files" root is the files folder
    assertEquals("com.kace.k1mobile.fileprovider", file.getAuthority());
    // The URI's path begins with /files/. Stripping that prefix and resolving the rest against
    // getFilesDir finds the report, so a path /files/x reads the files folder's x.
    String report = new String(Files.readAllBytes(new File(bulk.getFilesDir(), file.getPath().substring("/files/".length())).toPath()), StandardCharsets.UTF_8);
    String[] results = {"No such asset", "No such asset", "Completed"};
    for (int i = 0; i < 3; i++) {
      // (?s) lets .* cross lines, and \n requires the match to start on a line after the first.
      // Each code must then sit third on a line that begins with its result, for example No such
      // asset, then one comma-free field, then 880000001.
      assertTrue(report, report.matches("(?s).*\\n" + results[i] + ",[^,\\n]*," + CODES[i] + ",.*"));
    }
  }

  @Test
  public void aTemplateChangeIsMadeToEveryScannedAsset() throws Exception {
    AssetOperationListFragment list = setUp(1);
    scan(list, "036000291452"); // SRV-FILE01's asset tag (Good, Active)
    scan(list, "4006381333931"); // LAPTOP-ANN's (Fair, In Repair)
    // Both codes match assets, so the wait holds until both operations read Pending.
    Screens.idleUntil(() -> list.operations.size() == 2
        && list.operations.stream().allMatch(o -> o.status == AssetOperationListFragment.OperationStatus.Pending));

    BulkAssetOperationMasterDetailActivity bulk = tapTemplateField(list, "Condition");
    choose(bulk, "Poor");
    bulk.findViewById(R.id.asset_action_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    list.onStartOperations();
    Screens.idleUntil(() -> list.operations.stream().allMatch(o -> o.status == AssetOperationListFragment.OperationStatus.Completed));
    // Pairs each asset id with the status id it had before the change. The second assertion shows
    // the template changed only Condition, not each asset's status.
    long[][] assets = {{4L, 1L}, {3L, 2L}}; // id, its own status
    for (long[] asset : assets) {
      Asset server = (Asset) K1MobileApplication.sessionStore.getAsset(asset[0], null).loadDataFromNetwork();
      // Reads the Condition value back through its property key on the reloaded asset.
      assertEquals("Poor", String.valueOf(server.getProperty("field_10002").getValueText()));
      assertEquals(asset[1], server.assetStatus.id);
    }
  }
}
