package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J47: the asset lists other than All Assets, each reached the way the app offers it. */
@RunWith(AppTestRunner.class)
public class AssetListsTest {
  @After
  public void tearDown() {
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
  }

  /** Taps the field (its label, or the field itself) on the asset screen; returns the list screen it opens. */
  static AssetChooseAssetActivity pick(AssetActivity asset, View field) throws Exception {
    Screens.clickable(field).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return Robolectric.buildActivity(AssetChooseAssetActivity.class, shadowOf(asset).getNextStartedActivity()).setup().get();
  }

  @Test
  public void archivedAssetsAreListedFromTheAssetsHome() throws Exception {
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    home.findViewById(R.id.archived_assets_button).performClick();
    AllAssetsActivity archived = Robolectric.buildActivity(AllAssetsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    Screens.await(archived, "Old Printer");
    Screens.await(archived, "2 items"); // and Spare Desktop, its archive pending
  }

  @Test
  public void anAssetsLocationIsPickedFromTheLocations() throws Exception {
    AssetActivity asset = AssetsTest.openLaptop();
    AssetChooseAssetActivity locations = pick(asset, asset.findViewById(R.id.asset_location));
    Screens.await(locations, "Data Center");
    Screens.await(locations, "2 items");
  }

  @Test
  public void anAssetFieldOfAnAssetTypeListsThatTypesAssets() throws Exception {
    AssetActivity asset = AssetsTest.openLaptop();
    AssetChooseAssetActivity buildings = pick(asset, Screens.find(asset.findViewById(R.id.scroll), "Building"));
    Screens.await(buildings, "HQ Building");
    Screens.await(buildings, "2 items");
    assertNull(Screens.find(buildings.getListView(), "LAPTOP-ANN"));
  }

  @Test
  public void aSoftwareTitlesLicensesAreListed() throws Exception {
    // As the software screen's Licenses row opens it (InstalledProgramFragment.onClickLicenses,
    // API >= 17); that screen's own loading is J38's (inventory).
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseAssetsActivity.class).putExtra("softwareID", 1L);
    LicenseAssetsActivity licenses = Robolectric.buildActivity(LicenseAssetsActivity.class, intent).setup().get();
    Screens.await(licenses, "Microsoft 365 (50 seats)");
    Screens.await(licenses, "1 item");
  }

  @Test
  public void aTicketsAssetChoiceNarrowsToTheSubmittersAssets() throws Exception {
    // As a ticket's asset row opens it (TicketDetailViewFragment.TicketAssetClick) for a ticket
    // submitted by ann; the row's own visibility follows the queue's field settings (service desk).
    Bundle submitter = new Bundle();
    submitter.putString("FilterAssignedUser", "ann");
    submitter.putLong("FilterAssignedUserID", 3L);
    Intent intent = AssetChooseAssetActivity.createIntent(RuntimeEnvironment.getApplication(), "Choose asset", submitter);
    AssetChooseAssetActivity assets = Robolectric.buildActivity(AssetChooseAssetActivity.class, intent).setup().get();
    Screens.await(assets, "5 items"); // unarchived
    shadowOf(assets).clickMenuItem(R.id.filter_mode);
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog filter = (AlertDialog) ((DialogFragment) assets.getSupportFragmentManager().findFragmentByTag("ChoiceDialog")).getDialog();
    shadowOf(filter).clickOnItem(1); // the submitter's assets
    Screens.await(assets, "1 item");
    Screens.await(assets, "LAPTOP-ANN");
  }
}
