package com.selnenia.kace.k1mobile.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;

import java.time.Duration;


import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import org.junit.Before;
import app.callback.FragmentRequestCallback;

import org.apache.http.auth.AuthenticationException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Host;
import testing.Screens;
import testing.Session;

/** J15 home dashboard, J13 log out, J14 session timeout: the home screen of a signed-in admin. */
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

  @After
  public void tearDown() {
    Session.forget();
  }

  @Test
  public void homeOffersTheAdminsModules() {
    assertTrue(home.findViewById(R.id.home_service_desk_button).isShown());
    assertTrue(home.findViewById(R.id.home_inventory_button).isShown());
    assertTrue(home.findViewById(R.id.home_assets_button).isShown());
  }

  @Test
  public void theDrawerNamesTheServiceDeskAsTheServerDoes() throws Exception {
    Screens.await(home, "Service Desk"); // the home button, once the server's labels are in
    home.drawerLayout.openDrawer(Gravity.START);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(Screens.find(home.findViewById(R.id.list_slider_menu), "Service Desk"));
  }

  @Test
  public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
    shadowOf(home).clickMenuItem(R.id.menu_logout);
    Screens.answer(home, "LogoutDialogFragment", null);
    Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);

    assertNull(K1MobileApplication.sessionStore);
    assertEquals(LoginActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void requestRefusedForAnExpiredSessionShowsTheTimeoutDialog() throws Exception {
    new FragmentRequestCallback<Object>(home, 2, null)
        .onFailure(new AuthenticationException("Session expired: Unauthorized"));
    // The app relays the notice after the short delay it asks for.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog"));
  }
}
