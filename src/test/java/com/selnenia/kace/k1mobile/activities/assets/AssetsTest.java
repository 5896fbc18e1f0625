package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.assets.Screens;

/** J47/J48: the asset lists and one asset. */
@RunWith(AppTestRunner.class)
public class AssetsTest {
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
}
