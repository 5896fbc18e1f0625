/*
 * Tests the home screen of a signed-in admin. setUp logs in, keeps the host that Session.login
 * returns, and builds AdminHomeActivity through an ActivityController so a test can pause and
 * resume it. Tests cover the module buttons, the drawer's Service Desk label, logging out back to
 * sign-in, two sign-ins in a row with different users, and the timeout dialog raised when a
 * request callback fails with an AuthenticationException.
 */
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
import android.widget.EditText;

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
import org.robolectric.android.controller.ActivityController;

import testing.AppTestRunner;
import testing.Host;
import testing.Screens;
import testing.Session;

/** J15 home dashboard, J13 log out, J14 session timeout: the home screen of a signed-in admin. */
@RunWith(AppTestRunner.class)
public class AdminHomeActivityTest {
  Application app;
  /**
   * The controller is kept, not only the activity, so
   * anExpiredSessionIsToldOnAHomeThatWasOnlyPaused can drive the home's lifecycle.
   */
  ActivityController<AdminHomeActivity> screen;
  AdminHomeActivity home;
  /**
   * The server address from the login. It is typed into each new sign-in screen and expected there
   * after a session timeout.
   */
  String host;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    host = Session.login("admin", "admin123");
    screen = Robolectric.buildActivity(AdminHomeActivity.class,
        new Intent(app, AdminHomeActivity.class)).setup();
    home = screen.get();
    // Idles the main looper so work the home posted while starting has run before any test looks
    // at it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void tearDown() {
    // Drops the session so the next test's login starts fresh. After a logout, sessionStore is
    // already null.
    Session.forget();
  }

  @Test
  public void homeOffersTheAdminsModules() throws Exception {
    // The service desk button is expected to be shown at once, while the inventory button is only
    // checked after layout.
    assertTrue(home.findViewById(R.id.home_service_desk_button).isShown());
    Screens.idleUntil(() -> home.findViewById(R.id.home_inventory_button).getHeight() > 0); // laid out, tappable
    assertTrue(home.findViewById(R.id.home_inventory_button).isShown());
    assertTrue(home.findViewById(R.id.home_assets_button).isShown());
  }

  @Test
  public void theDrawerNamesTheServiceDeskAsTheServerDoes() throws Exception {
    // Waits for the home's Service Desk label first, so the drawer is opened after the server's
    // labels are in.
    Screens.await(home, "Service Desk"); // the home button, once the server's labels are in
    home.drawerLayout.openDrawer(Gravity.START);
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(Screens.find(home.findViewById(R.id.list_slider_menu), "Service Desk"));
  }

  @Test
  public void logoutEndsTheSessionAndReturnsToSignIn() throws Exception {
    shadowOf(home).clickMenuItem(R.id.menu_logout);
    // Confirms the logout dialog. The peek waits up to 20 s without consuming the started intent,
    // which the assertion reads afterwards.
    Screens.answer(home, "LogoutDialogFragment", null);
    Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000);

    // A null session store shows the session has ended, not just that the screen changed.
    assertNull(K1MobileApplication.sessionStore);
    assertEquals(LoginActivity.class.getName(),
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void eachUserSignedInAfterALogoutReachesTheirHome() throws Exception {
    AdminHomeActivity annsHome = logOutAndSignIn(home, "ann", "user123");  // an end user
    Screens.await(annsHome, "My Tickets");
    // Logs out again, this time from the end user's home, to show a second logout and sign-in in a
    // row also reaches the right home.
    AdminHomeActivity adminsHome = logOutAndSignIn(annsHome, "admin", "admin123");
    Screens.await(adminsHome, "Recently viewed devices");
  }

  /** Logs out from a home screen and signs in as user on the sign-in screen that opens. */
  AdminHomeActivity logOutAndSignIn(AdminHomeActivity from, String user, String password) throws Exception {
    shadowOf(from).clickMenuItem(R.id.menu_logout);
    Screens.answer(from, "LogoutDialogFragment", null);
    Host.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
    LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class,
        shadowOf(from).getNextStartedActivity()).setup().get();
    EditText server = signIn.findViewById(R.id.server);
    server.setText(host);
    // Moves focus from the server field to the user field. The wait then holds until the server
    // field is enabled before signing in.
    signIn.findViewById(R.id.user).requestFocus();
    Host.idleUntil(server::isEnabled, 20000);
    Session.signIn(signIn, user, password);
    String skip = "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.AlertDialog";
    // Signing in ends either by starting the home or by showing the two-factor alert, so the wait
    // accepts whichever comes first.
    Host.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null
        || signIn.getSupportFragmentManager().findFragmentByTag(skip) != null, 20000);
    if (shadowOf(signIn).peekNextStartedActivity() == null) {
      Screens.answer(signIn, skip, null);  // two-factor not configured: Skip
      Host.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null, 20000);
    }
    return Robolectric.buildActivity(AdminHomeActivity.class,
        shadowOf(signIn).getNextStartedActivity()).setup().get();
  }

  @Test
  public void requestRefusedForAnExpiredSessionLeadsToSignInAtThatServer() throws Exception {
    // A failure handed to a request callback stands in for the server refusing a request because
    // the session expired.
    new FragmentRequestCallback<Object>(home, 2, null)
        .onFailure(new AuthenticationException("Session expired: Unauthorized"));
    // The app relays the notice after the short delay it asks for.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The notice shows as the SessionTimeoutDialog fragment. Answering it starts the sign-in
    // screen.
    assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog"));
    Screens.answer(home, "SessionTimeoutDialog", null);
    LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // The sign-in screen comes back filled in with the server the session was using.
    assertEquals(host, ((EditText) signIn.findViewById(R.id.server)).getText().toString());
  }

  @Test
  public void anExpiredSessionIsToldOnAHomeThatWasOnlyPaused() throws Exception {
    screen.pause().resume();  // as behind a translucent dialog: paused, never stopped
    new FragmentRequestCallback<Object>(home, 2, null)
        .onFailure(new AuthenticationException("Session expired: Unauthorized"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SessionTimeoutDialog"));
  }
}
