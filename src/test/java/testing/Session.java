package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import app.net.ApiClient;
import app.net.DefaultApiClient;
import app.prefs.AccountManager;
import ssl.SslErrorFragment2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A logged-in session for a test, made the way a user signs in on the sign-in screen
 * (LoginActivity / LoginFragment) against a freshly started stand-in server: server typed in,
 * the server's self-signed certificate accepted in the app's own certificate dialog, user and
 * password typed, Sign in tapped. The app's own code (ServerInformationTask, ApiVersionTask,
 * LoginRequest, FinishLoginRequest, ...) then sets K1MobileApplication.sessionStore and
 * dataStore as it does on a device.
 */
public final class Session {
  private Session() {}

  /** Signs in as user/password (organization Default, no 2FA); returns the server's "host:port". */
  public static String login(String user, String password) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    String host = Host.startServer();
    LoginActivity screen = openSignIn(app, host);
    signIn(screen, user, password);
    Host.idleUntil(() -> acceptCertificate(screen)
        && shadowOf(screen).peekNextStartedActivity() != null, 60000);
    Intent next = shadowOf(screen).getNextStartedActivity();
    if (!AdminHomeActivity.class.getName().equals(next.getComponent().getClassName())) {
      throw new AssertionError("sign-in did not reach the home screen: " + next + " "
          + next.getStringExtra("Error2"));
    }
    return host;
  }

  /**
   * Opens the sign-in screen (the one-time offer to import settings from another app variant
   * answered "no"), types the server, leaves the field and accepts the certificate.
   */
  public static LoginActivity openSignIn(Application app, String host) throws Exception {
    return openSignIn(app, host, true);
  }

  /** As above; without accept, returns once the server field is left (certificate dialog pending). */
  public static LoginActivity openSignIn(Application app, String host, boolean accept) throws Exception {
    forget();
    AccountManager.getInstance().markImportPerformed();
    LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
        new Intent(app, LoginActivity.class)).setup().get();
    EditText server = screen.findViewById(R.id.server);
    server.requestFocus();
    server.setText(host);
    screen.findViewById(R.id.user).requestFocus();
    if (!accept) {
      return screen;
    }
    // Leaving the field starts the server check (the field is disabled until it ends); the
    // certificate dialog shows unless a store already trusts it (an earlier test's requests may
    // still finish in the background and store it: one process hosts every test's app).
    Host.idleUntil(() -> acceptCertificate(screen) && server.isEnabled(), 30000);
    return screen;
  }

  /**
   * What a new process starts without: no session, no cookies from another test's server, no
   * account manager bound to an earlier test's preferences. Tests that sign in call it @After too.
   */
  public static void forget() {
    K1MobileApplication.sessionStore = null;
    K1MobileApplication.dataStore = null;
    AccountManager.instance = null;
    DefaultApiClient.ACCEPTED.clear();
    app.ticket.support.RequestLog.instance.entries.clear();
    if (ApiClient.cookieManager != null) {
      ApiClient.cookieManager.getCookieStore().removeAll();
    }
  }

  /** Types user and password and taps Sign in. */
  public static void signIn(LoginActivity screen, String user, String password) {
    type(screen, R.id.user, user);
    type(screen, R.id.password, password);
    screen.findViewById(R.id.sign_in_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps Accept in the certificate dialog if one shows; true when none is showing. */
  public static boolean acceptCertificate(LoginActivity screen) {
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (f instanceof SslErrorFragment2 && ((DialogFragment) f).getDialog() != null
          && ((DialogFragment) f).getDialog().isShowing()) {
        ((AlertDialog) ((DialogFragment) f).getDialog())
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return false;
      }
    }
    return true;
  }

  static void type(LoginActivity screen, int id, String text) {
    EditText field = screen.findViewById(id);
    field.requestFocus();
    field.setText(text);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
