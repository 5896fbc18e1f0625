package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetOperationListFragment;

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
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
  }

  /** What the camera's detector hands the scanner for a barcode it reads (there is no camera here). */
  static void scan(AssetOperationListFragment list, String code) {
    Barcode read = new Barcode();
    read.rawValue = code;
    read.format = Barcode.UPC_A;
    read.cornerPoints = new Point[] {new Point(0, 0)};
    new BarcodeDetectedTask(list.barcodeScanner, read, true).run();
  }

  /** Starts a bulk archive from the Assets home as a user does; returns its operation list. */
  static AssetOperationListFragment startArchive() throws Exception {
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    Screens.idleUntil(() -> home.assetTypes != null);
    home.findViewById(R.id.bulk_operations_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog operations = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChoiceDialog")).getDialog();
    assertEquals(home.getString(R.string.bulk_archive_device), String.valueOf(operations.getListView().getAdapter().getItem(2)));
    shadowOf(operations).clickOnItem(2);
    shadowOf(Looper.getMainLooper()).idle();

    BulkAssetOperationMasterDetailActivity bulk = Robolectric.buildActivity(BulkAssetOperationMasterDetailActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    AssetOperationListFragment list = (AssetOperationListFragment) bulk.masterFragment;
    Screens.idleUntil(() -> list.barcodeScanner != null && list.barcodeScanner.listener != null);
    return list;
  }

  @Test
  public void scannedAssetsAreArchivedWithTheReasonGiven() throws Exception {
    AssetOperationListFragment list = startArchive();
    BulkAssetOperationMasterDetailActivity bulk = (BulkAssetOperationMasterDetailActivity) list.getActivity();
    scan(list, "036000291452"); // SRV-FILE01's asset tag
    Screens.idleUntil(() -> list.operations.size() == 1 && list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Pending);

    list.onStartOperations();
    Screens.answer(bulk, "com.selnenia.kace.k1mobile.activities.inventory.AssetOperationListFragment.EditDialog", "End of lease");
    Screens.idleUntil(() -> list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Completed);
    assertFalse(((Asset) K1MobileApplication.sessionStore.getAsset(4L, null).loadDataFromNetwork()).archive.isEmpty());
  }

  @Test
  public void aCodeOfNoAssetIsLeftOutOfTheArchive() throws Exception {
    AssetOperationListFragment list = startArchive();
    scan(list, "999000111");
    Screens.idleUntil(() -> list.operations.size() == 1 && list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Nonexistent);
  }

  @Test
  public void aTemplateChangeIsMadeToEveryScannedAsset() throws Exception {
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    Screens.idleUntil(() -> home.assetTypes != null);
    home.findViewById(R.id.bulk_operations_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog operations = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ChoiceDialog")).getDialog();
    shadowOf(operations).clickOnItem(1); // modify
    shadowOf(Looper.getMainLooper()).idle();
    SetupBulkAssetOperationActivity setup = Robolectric.buildActivity(SetupBulkAssetOperationActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    Screens.idleUntil(() -> setup.findViewById(R.id.action_button).isEnabled()); // Computer, tag "Asset Tag"
    setup.findViewById(R.id.action_button).performClick();

    BulkAssetOperationMasterDetailActivity bulk = Robolectric.buildActivity(BulkAssetOperationMasterDetailActivity.class,
        shadowOf(setup).getNextStartedActivity()).setup().get();
    AssetOperationListFragment list = (AssetOperationListFragment) bulk.masterFragment;
    Screens.idleUntil(() -> list.barcodeScanner != null && list.barcodeScanner.listener != null);
    scan(list, "036000291452"); // SRV-FILE01's asset tag
    Screens.idleUntil(() -> list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Pending);

    bulk.openTemplate(); // as the list's template row does
    Screens.idleUntil(() -> Screens.find(bulk.findViewById(R.id.detailFragmentContainer), "Condition") != null);
    View condition = Screens.find(bulk.findViewById(R.id.detailFragmentContainer), "Condition");
    while (!condition.hasOnClickListeners()) condition = (View) condition.getParent();
    condition.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog values = (AlertDialog) ((DialogFragment) bulk.getSupportFragmentManager().findFragmentByTag(AbstractAssetFragment.CHOICE_DIALOG_TAG)).getDialog();
    for (int i = 0; i < values.getListView().getAdapter().getCount(); i++) {
      if ("Poor".equals(String.valueOf(values.getListView().getAdapter().getItem(i)))) shadowOf(values).clickOnItem(i);
    }
    shadowOf(Looper.getMainLooper()).idle();
    bulk.findViewById(R.id.asset_action_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    list.onStartOperations();
    Screens.idleUntil(() -> list.operations.get(0).status == AssetOperationListFragment.OperationStatus.Completed);
    Asset server = (Asset) K1MobileApplication.sessionStore.getAsset(4L, null).loadDataFromNetwork();
    assertEquals("Poor", String.valueOf(server.getProperty("field_10002").getValueText()));
  }
}
