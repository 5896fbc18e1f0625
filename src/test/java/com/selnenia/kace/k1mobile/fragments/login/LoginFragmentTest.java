/*
 * Runs the sign-in screen against a local server started in setUp and follows each sign-in to the
 * screen it starts next. Session.openSignIn opens the screen for that host, Session.signIn submits
 * a user and password, and nextScreen polls until a started activity has been recorded, handling
 * certificate dialogs along the way. A failed sign-in starts LoginActivity again with an Error2
 * extra, and reopen builds that intent so the shown message can be checked. Success is judged by
 * the class that was started and by the static stores on K1MobileApplication, which tearDown
 * clears through Session.forget.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ui.AlertDialogFragment;
import ssl.SslErrorFragment2;
import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/**
 * J3 server probe, J4 password sign-in, J5 two-factor, J7 untrusted certificate: the sign-in
 * screen against the stand-in server, and the error paths the sign-in code checks.
 */
@RunWith(AppTestRunner.class)
public class LoginFragmentTest {
  Application app;
  String host;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    // The server's host string, passed to openSignIn and compared with the host that the data
    // store keeps after sign-in.
    host = Host.startServer();
  }

  /** Waits for the two-factor dialog and enters code in it. */
  static void enterTwoFactorCode(LoginActivity screen, String code) throws InterruptedException {
    // A one-element array, because the lambda can only capture effectively final locals but must
    // hand out the dialog it finds.
    TextEditDialogFragment[] dialog = new TextEditDialogFragment[1];
    Host.idleUntil(() -> {
      for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
        // The fragment can exist before its dialog has been created, and only a created dialog can
        // be typed into.
        if (f instanceof TextEditDialogFragment && ((TextEditDialogFragment) f).getDialog() != null) {
          dialog[0] = (TextEditDialogFragment) f;
        }
      }
      return dialog[0] != null;
    }, 30000);
    ((EditText) dialog[0].getDialog().findViewById(R.id.dialogEditText)).setText(code);
    ((AlertDialog) dialog[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** Waits (accepting certificate dialogs) for the screen the sign-in goes to. */
  static Intent nextScreen(LoginActivity screen) throws Exception {
    // acceptCertificate is called on every poll, so a certificate dialog that appears at any stage
    // is handled; peek leaves the intent in place, so the get below returns it.
    Host.idleUntil(() -> Session.acceptCertificate(screen)
        && shadowOf(screen).peekNextStartedActivity() != null, 60000);
    return shadowOf(screen).getNextStartedActivity();
  }

  /** The sign-in screen as the app reopens it with an error. */
  LoginActivity reopen(Intent errorIntent) {
    // The error intent carries the Error2 reason; the looper is drained so the screen has shown
    // its message before callers read it.
    LoginActivity again = Robolectric.buildActivity(LoginActivity.class, errorIntent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return again;
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  @Test
  public void passwordSignInProbesTheServerAndGoesHomeAsThatUser() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    EditText server = screen.findViewById(R.id.server);
    // Index 2 of getCompoundDrawables is the end drawable, which is set once the server has been
    // probed.
    assertNotNull("https icon of a verified server", server.getCompoundDrawables()[2]);
    assertTrue(screen.findViewById(R.id.organization).isShown());

    Session.signIn(screen, "admin", "admin123");
    Intent next = nextScreen(screen);

    // Error2 serves as the assertion message, so a sign-in that returned to the login screen
    // reports its reason.
    assertEquals(next.getStringExtra("Error2"), AdminHomeActivity.class.getName(), next.getComponent().getClassName());
    assertNotNull(K1MobileApplication.sessionStore);
    assertEquals(host, K1MobileApplication.dataStore.host);
    assertEquals("admin", K1MobileApplication.dataStore.credentials.displayName);
    assertTrue(K1MobileApplication.dataStore.apiEnabled);
  }

  @Test
  public void twoFactorCodeIsAskedAndCompletesTheSignIn() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    // This account is asked for a two-factor code, and a next screen is only started after the
    // code dialog has been answered.
    Session.signIn(screen, "jsmith", "tech123");
    enterTwoFactorCode(screen, "246810");

    assertEquals(AdminHomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    assertEquals("jsmith", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void unconfiguredTwoFactorIsSkippedAndCompletesTheSignIn() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    Session.signIn(screen, "ann", "user123");
    AlertDialogFragment[] alert = new AlertDialogFragment[1];
    // Looks for the alert by the tag the sign-in code gives it; for this account the positive
    // button skips two-factor set-up.
    Host.idleUntil(() -> (alert[0] = (AlertDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(
        "com.selnenia.kace.k1mobile.fragments.common.AbstractLoginFragment.AlertDialog")) != null, 30000);
    // Drained so the fragment's dialog exists before its button is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) alert[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Skip

    assertEquals(AdminHomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    assertEquals("ann", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void wrongPasswordComesBackWithTheBadLoginMessage() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    Session.signIn(screen, "admin", "wrong");
    Intent next = nextScreen(screen);

    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // A wrong password returns to LoginActivity with Error2 set to Auth, and the reopened screen
    // shows the bad-login string.
    assertEquals("Auth", next.getStringExtra("Error2"));
    TextView error = reopen(next).findViewById(R.id.error_message);
    assertEquals(app.getString(R.string.error_bad_login), error.getText().toString());
  }

  @Test
  public void theRightPasswordOnTheReopenedScreenSignsIn() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    Session.signIn(screen, "admin", "wrong");
    LoginActivity again = reopen(nextScreen(screen));
    Session.signIn(again, "admin", "admin123");
    Intent next = nextScreen(again);

    assertEquals(next.getStringExtra("Error2"), AdminHomeActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void repeatedWrongPasswordsLockOutWithTheServersSeconds() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    Intent next = null;
    // Tries up to five wrong sign-ins and stops as soon as one comes back LockedOut; next is null
    // before the first try.
    for (int tap = 0; tap < 5 && (next == null || !"LockedOut".equals(next.getStringExtra("Error2"))); tap++) {
      Session.signIn(screen, "admin", "wrong");
      next = nextScreen(screen);
    }

    assertEquals("LockedOut", next.getStringExtra("Error2"));
    int seconds = next.getIntExtra("LockoutInterval", 0);
    // The lockout is at most 300 seconds, and the lower bound allows for time that passed during
    // the tries.
    assertTrue(seconds > 250 && seconds <= 300);
    LoginActivity again = reopen(next);
    String shown = ((TextView) again.findViewById(R.id.error_message)).getText().toString();
    // The shown countdown may already have ticked once, so either value is accepted; for example,
    // a lockout of 298 may show 298 or 297.
    assertTrue(shown, shown.contains(String.valueOf(seconds)) || shown.contains(String.valueOf(seconds - 1)));
    // The sign-in button stays disabled while the lockout lasts.
    assertFalse(again.findViewById(R.id.sign_in_button).isEnabled());
  }

  @Test
  public void unknownOrganizationIsRefused() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    ((EditText) screen.findViewById(R.id.organization)).setText("Nowhere");
    Session.signIn(screen, "admin", "admin123");
    Intent next = nextScreen(screen);

    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("Auth", next.getStringExtra("Error2"));
    // No session store is set up when the organization is refused.
    assertNull(K1MobileApplication.sessionStore);
  }

  @Test
  public void theAcceptedCertificateIsNotAskedAgainAfterARestart() throws Exception {
    Session.openSignIn(app, host);  // accepted here; openSignIn then starts afresh (Session.forget)
    // Opened with false, unlike the other tests; the poll below records any call in which
    // acceptCertificate returns false.
    LoginActivity screen = Session.openSignIn(app, host, false);
    EditText server = screen.findViewById(R.id.server);
    boolean[] asked = {false};
    // The |= keeps asked set once it becomes true, and the wait ends at that point or when the end
    // icon appears.
    Host.idleUntil(() -> (asked[0] |= !Session.acceptCertificate(screen))
        || server.getCompoundDrawables()[2] != null, 30000);
    assertFalse("certificate asked again", asked[0]);

    Session.signIn(screen, "admin", "admin123");
    assertEquals(AdminHomeActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
  }

  @Test
  public void cancellingTheCertificateLeavesSignInClosed() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host, false);
    EditText server = screen.findViewById(R.id.server);
    SslErrorFragment2[] dialog = new SslErrorFragment2[1];
    Host.idleUntil(() -> {
      for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
        // Waits for the certificate fragment's own dialog, because the fragment can exist before
        // it.
        if (f instanceof SslErrorFragment2 && ((SslErrorFragment2) f).getDialog() != null) {
          dialog[0] = (SslErrorFragment2) f;
        }
      }
      return dialog[0] != null;
    }, 30000);
    ((AlertDialog) dialog[0].getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Session.signIn(screen, "admin", "admin123");

    // After the certificate is declined, the end icon stays unset and the sign-in button stays
    // disabled, even though credentials were entered.
    assertNull(server.getCompoundDrawables()[2]);
    assertFalse(screen.findViewById(R.id.sign_in_button).isEnabled());
  }
}
