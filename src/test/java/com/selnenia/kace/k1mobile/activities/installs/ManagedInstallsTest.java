package com.selnenia.kace.k1mobile.activities.installs;

import static testing.inventory.Screens.await;
import static testing.inventory.Screens.tapRow;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;

/** J42: the managed installs list and one install's details. */
@RunWith(AppTestRunner.class)
public class ManagedInstallsTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  @Test
  public void listShowsTheInstallsAndATapShowsOne() throws Exception {
    AllManagedInstallsMasterDetailActivity a =
        Robolectric.buildActivity(AllManagedInstallsMasterDetailActivity.class).setup().get();
    tapRow(a, "Google Chrome");
    await(a, "/silent");
  }
}
