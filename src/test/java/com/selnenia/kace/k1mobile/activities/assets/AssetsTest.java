package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.model2.Asset;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;
import testing.assets.Screens;

/** J47/J48: the asset lists and one asset. */
@RunWith(AppTestRunner.class)
public class AssetsTest {
  @After
  public void tearDown() {
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
  }

  /** Opens LAPTOP-ANN from All Assets as a user taps it; returns its screen once it shows the asset. */
  AssetActivity openLaptop() throws Exception {
    AllAssetsActivity list = Robolectric.buildActivity(AllAssetsActivity.class).setup().get();
    ListView rows = list.getListView();
    Screens.waitFor(list, "LAPTOP-ANN");
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (Screens.find(rows.getChildAt(i), "LAPTOP-ANN") != null) {
        rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
      }
    }
    Intent open = shadowOf(list).getNextStartedActivity();
    assertEquals(AssetActivity.class.getName(), open.getComponent().getClassName());
    AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, open).setup().get();
    Screens.waitFor(asset, "SN00001");
    return asset;
  }

  @Test
  public void tappingAnAssetInTheListShowsItsProperties() throws Exception {
    openLaptop();
  }

  @Test
  public void anEditedPropertySavedReachesTheServer() throws Exception {
    AssetActivity asset = openLaptop();
    View serial = Screens.find(asset.getWindow().getDecorView(), "SN00001");
    while (!serial.hasOnClickListeners()) serial = (View) serial.getParent();
    serial.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) edit.findViewById(R.id.dialogEditText)).setText("SN-NEW-42");
    edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(shadowOf(asset).clickMenuItem(R.id.menu_save));
    Host.idleUntil(() -> serverSerial().equals("SN-NEW-42"), 10000);
  }

  @Test
  public void archivingWithAReasonArchivesOnTheServer() throws Exception {
    AssetActivity asset = openLaptop();
    shadowOf(asset).clickMenuItem(R.id.menu_archive_device);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) reason.findViewById(R.id.dialogEditText)).setText("Lost in transit");
    reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.idleUntil(() -> !serverAsset().archive.isEmpty(), 10000);
  }

  static Asset serverAsset() {
    try {
      return (Asset) K1MobileApplication.sessionStore.getAsset(3L, null).loadDataFromNetwork();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static String serverSerial() {
    try {
      Asset a = (Asset) K1MobileApplication.sessionStore.getAsset(3L, null).loadDataFromNetwork();
      return String.valueOf(a.getProperty("field_10001").getValueText());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
