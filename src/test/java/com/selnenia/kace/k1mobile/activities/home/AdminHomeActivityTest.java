package com.selnenia.kace.k1mobile.activities.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.kace.k1mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Session;

/** J15 home dashboard: the home screen of a signed-in admin. */
@RunWith(AppTestRunner.class)
public class AdminHomeActivityTest {
  Application app;
  AdminHomeActivity home;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Session.login("admin", "admin123");
    home = Robolectric.buildActivity(AdminHomeActivity.class,
        new Intent(app, AdminHomeActivity.class)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void homeOffersTheAdminsModules() {
    assertTrue(home.findViewById(R.id.home_service_desk_button).isShown());
    assertTrue(home.findViewById(R.id.home_inventory_button).isShown());
    assertTrue(home.findViewById(R.id.home_assets_button).isShown());
  }
}
