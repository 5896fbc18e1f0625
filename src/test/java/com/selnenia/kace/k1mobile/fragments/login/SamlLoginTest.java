/*
 * Drives the app's SAML sign-in end to end against a server started on 127.0.0.1. samlPageOpened
 * taps sign-in with SAML chosen and captures the browser intent. signInOnPage fetches and posts
 * the server's login form over HTTPS and returns the redirect target. openLink hands that link to
 * the launcher activity and builds the sign-in screen it starts. Each test chains these helpers in
 * that order, then checks the next screen, the stored credentials or the error shown, and the
 * session is cleared after every test.
 */
package com.selnenia.kace.k1mobile.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.prefs.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/**
 * J6: SAML sign-in. The sign-in screen hands the server's SAML page to the browser; the test is
 * the browser (the user accepted the stand-in's certificate there): it signs in on that page and
 * hands the app the kacego:// link the server sends it back with.
 */
@RunWith(AppTestRunner.class)
public class SamlLoginTest {
  /**
   * The application the screens run in, taken afresh in setUp for every test.
   */
  Application app;
  String host;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Bound before any screen opens, so a bindService call from the app receives the registered
    // binder.
    Host.bindServices(app);
    // The server starts on port 0, so it takes free ports and each test gets its own host string.
    host = Host.startServer();
  }

  @After
  public void tearDown() {
    // Clears the signed-in state so the next test starts with no session or credentials.
    Session.forget();
  }

  /** Sign-in switched to SAML and tapped; returns the page the browser is sent to. */
  Uri samlPageOpened() throws Exception {
    LoginActivity screen = Session.openSignIn(app, host);
    // The click on this switch turns the form to SAML; the organization typed next becomes
    // organizationName in the page URL, e.g. "Default" in the first test's expected URL.
    screen.findViewById(R.id.localLoginSwitch).performClick();
    ((TextView) screen.findViewById(R.id.organization)).setText("Default");
    // Runs what the switch and the typed text posted to the main looper before the sign-in button
    // is clicked.
    shadowOf(Looper.getMainLooper()).idle();
    screen.findViewById(R.id.sign_in_button).performClick();
    // The screen does not load the page itself: it starts an ACTION_VIEW activity whose data is
    // the page URL.
    Intent browser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    return browser.getData();
  }

  /** What the browser does on the SAML page: sign in there; returns where the server sends it. */
  static String signInOnPage(Uri page, String user, String password) throws Exception {
    // The empty check methods accept any certificate chain the local server presents, so both
    // HTTPS connections below complete without a known issuer.
    SSLContext accepted = SSLContext.getInstance("TLS");
    accepted.init(null, new TrustManager[] {new X509TrustManager() {
      @Override public void checkClientTrusted(X509Certificate[] c, String a) {}
      @Override public void checkServerTrusted(X509Certificate[] c, String a) {}
      @Override public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    }}, null);
    HttpsURLConnection form = (HttpsURLConnection) new URL(page.toString()).openConnection();
    form.setSSLSocketFactory(accepted.getSocketFactory());
    // GET first: the page must hold a password field, and if it does not, the assertion message is
    // the whole HTML.
    String html = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(html, html.contains("name=\"password\""));

    HttpsURLConnection post = (HttpsURLConnection) new URL(page.toString()).openConnection();
    post.setSSLSocketFactory(accepted.getSocketFactory());
    post.setInstanceFollowRedirects(false);
    post.setDoOutput(true);
    try (OutputStream out = post.getOutputStream()) {
      // organizationName goes back as read from the page query, while user and password are
      // URL-encoded; e.g. Default, admin, admin123 give
      // organizationName=Default&userName=admin&password=admin123.
      out.write(("organizationName=" + page.getQueryParameter("organizationName") + "&userName="
          + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
          .getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, post.getResponseCode());
    return post.getHeaderField("Location");
  }

  /** The link opened in the app (its launcher activity, the EULA long accepted); the sign-in screen it opens. */
  static LoginActivity openLink(String link) throws Exception {
    // With the current licenseVersion stored as accepted, InitialActivity passes the link on to
    // the sign-in screen instead of showing the licence.
    AccountManager.getInstance().getPreferences().edit().putBoolean("license_agreed_to", true)
        .putInt("accepted_license_version", AccountManager.getInstance().licenseVersion).commit();
    InitialActivity initial = Robolectric.buildActivity(InitialActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    // Runs what InitialActivity posted, so the sign-in intent has been started before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent login = shadowOf(initial).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // The started intent, which carries the link, is built into a LoginActivity so that screen
    // handles it.
    return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
  }

  @Test
  public void signingInOnTheServersSamlPageReturnsToTheAppSignedIn() throws Exception {
    Uri page = samlPageOpened();
    // The exact URL, query parameters included, that the screen hands to the browser.
    assertEquals("https://" + host + "/ams/shared/api/security/samlLogin?organizationName=Default&kaceGO=2",
        page.toString());
    String link = signInOnPage(page, "admin", "admin123");
    assertTrue(link, link.startsWith("kacego://"));

    // The extra "Error2" serves as the assertion message, shown when the next screen is not
    // AdminHomeActivity.
    Intent next = LoginFragmentTest.nextScreen(openLink(link));
    assertEquals(next.getStringExtra("Error2"), AdminHomeActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("admin", K1MobileApplication.dataStore.credentials.displayName);
    assertEquals(host, K1MobileApplication.dataStore.host);
  }

  @Test
  public void aSecondFactorTheServerAsksForIsEnteredBeforeTheSignInCompletes() throws Exception {
    String link = signInOnPage(samlPageOpened(), "jsmith", "tech123");
    // For jsmith the server marks the link with twoFARequired=1, so the sign-in screen asks for a
    // code before the home screen opens.
    assertTrue(link, link.contains("twoFARequired=1"));
    LoginActivity screen = openLink(link);
    LoginFragmentTest.enterTwoFactorCode(screen, "135790");

    assertEquals(AdminHomeActivity.class.getName(), LoginFragmentTest.nextScreen(screen).getComponent().getClassName());
    assertEquals("jsmith", K1MobileApplication.dataStore.credentials.displayName);
  }

  @Test
  public void aSignInTheServerRefusesReturnsToSignInWithAnError() throws Exception {
    String link = signInOnPage(samlPageOpened(), "admin", "wrong");
    // A wrong password comes back as an AuthFailed link with an error parameter, not as an HTTP
    // error.
    assertTrue(link, link.startsWith("kacego://AuthFailed?error="));

    LoginActivity screen = openLink(link);
    // Lets the screen handle the failure link before the error view is read.
    shadowOf(Looper.getMainLooper()).idle();
    TextView error = screen.findViewById(R.id.error_message);
    assertTrue(error.isShown());
    assertEquals(app.getString(R.string.error_unknown_login), error.getText().toString());
    // A refused sign-in leaves no session store.
    assertNull(K1MobileApplication.sessionStore);
  }
}
