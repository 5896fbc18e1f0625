/*
 * Checks the scanner screen's manual barcode entry. enter() types a code, presses Done and waits
 * up to 10 s for the activity the lookup starts, and each test checks or builds that next screen.
 * A known code leads to AssetActivity with its EntityID. An unknown code leads to
 * NoMatchedBarcodeActivity, from which one test picks a type and tag, saves a new asset, and finds
 * the code on the server attached to it.
 */
package com.selnenia.kace.k1mobile.activities.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.assets.AssetsTest;
import com.selnenia.kace.k1mobile.activities.assets.BarcodeScanAssetTypeChooserActivity;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model2.Asset;
import testing.AppTestRunner;
import testing.Host;
import testing.Screens;
import testing.Session;

/** J49: a barcode typed into the scanner's manual-entry field finds its asset as a scan does. */
@RunWith(AppTestRunner.class)
public class ScanBarcodeActivityTest {
  @After
  public void tearDown() {
    // Drops the session that setUp's login made, so the next test signs in afresh.
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
    // Grants only the camera permission. Unlike the bulk tests, no camera feature is declared
    // here.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
  }

  /** Types code into the manual-entry field, presses Done; returns the screen the lookup opens. */
  Intent enter(String code) throws Exception {
    ScanBarcodeActivity scan = Robolectric.buildActivity(ScanBarcodeActivity.class).setup().get();
    EditText field = scan.findViewById(R.id.valueEditor);
    field.setText(code);
    // Sends the editor action a keyboard's Done key would send, which starts the lookup just as a
    // scan does.
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    // getNextStartedActivity hands each intent out only once, so the one-element array keeps the
    // intent the lambda found.
    Intent[] next = new Intent[1];
    Host.idleUntil(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null, 10000);
    return next[0];
  }

  @Test
  public void aKnownCodeOpensItsAsset() throws Exception {
    Intent next = enter("4006381333931");
    assertEquals(AssetActivity.class.getName(), next.getComponent().getClassName());
    // The default of 0 makes a missing EntityID extra fail the comparison against asset 3.
    assertEquals(3L, next.getLongExtra("EntityID", 0));
  }

  @Test
  public void aScannedCodeIsSavedWithTheAssetCreatedForIt() throws Exception {
    // The no-match screen is built from enter's intent, so it gets whatever that lookup put in it,
    // including the unmatched code.
    NoMatchedBarcodeActivity none = Robolectric.buildActivity(NoMatchedBarcodeActivity.class, enter("999000111")).setup().get();
    none.findViewById(R.id.create_new_asset).performClick();
    Intent choose = shadowOf(none).getNextStartedActivity();
    BarcodeScanAssetTypeChooserActivity types = Robolectric.buildActivity(BarcodeScanAssetTypeChooserActivity.class, choose).setup().get();
    Screens.tapRow(types, "Computer");
    // The chooser was built as a separate activity, so its result code and intent are handed to
    // the no-match screen by hand, as the chooser returning would do.
    shadowOf(none).receiveResult(choose, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog tags = (AlertDialog) ((DialogFragment) none.getSupportFragmentManager()
        .findFragmentByTag("com.selnenia.kace.k1mobile.activities.barcode.NoMatchedBarcodeActivity.DialogChoice")).getDialog();
    // Item 0 of the tag choice is Asset Tag, the field the scanned code is saved into.
    shadowOf(tags).clickOnItem(0); // Asset Tag
    shadowOf(Looper.getMainLooper()).idle();
    AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, shadowOf(none).getNextStartedActivity()).setup().get();
    // Waits until the new asset's form shows Serial Number, that is, until its fields are laid out
    // and can be edited.
    Screens.await(asset, "Serial Number");
    // Fills the field that shows "(required)" with the new asset's name.
    AssetsTest.edit(asset, "(required)", "PC-SCAN-09");
    asset.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Asset[] found = new Asset[1];
    // The save finishes in the background, so the server is polled for up to 10 s until a lookup
    // by the code returns an asset.
    Host.idleUntil(() -> (found[0] = AssetsTest.call(() -> K1MobileApplication.sessionStore.findAssetByBarcode("999000111", false, true, null).loadDataFromNetwork())) != null, 10000);
    assertEquals("PC-SCAN-09", found[0].displayName); // the code is the new asset's
  }

  @Test
  public void anUnknownCodeOffersToCreateOrAttach() throws Exception {
    Intent next = enter("999000111");
    assertEquals(NoMatchedBarcodeActivity.class.getName(), next.getComponent().getClassName());
  }
}
