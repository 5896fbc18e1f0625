/*
 * Checks the help screens reached from the admin home's help menu item. setUp signs in, opens the
 * home, taps the help item and builds HelpActivity from the intent it started. Rows are tapped by
 * their text, and the intent each tap starts is checked for its action and data; About is built
 * from its own intent the same way. The last test taps the version three times quickly, then reads
 * the JSON report attached to the mail intent to see which server calls it made.
 */
package com.selnenia.kace.k1mobile.activities.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;
import testing.Screens;

/** J56 help and about, J57 the troubleshooting report, reached from the home screen's help item. */
@RunWith(AppTestRunner.class)
public class HelpActivityTest {
  /**
   * The application instance, used to read the expected strings.
   */
  Application app;
  HelpActivity help;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    Session.login("admin", "admin123");
    AdminHomeActivity home = Robolectric.buildActivity(AdminHomeActivity.class,
        new Intent(app, AdminHomeActivity.class)).setup().get();
    shadowOf(home).clickMenuItem(R.id.menu_help);
    help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    // Idles the main looper so the help screen's rows are ready before a test taps one.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  /** Taps the help list's row showing text. */
  Intent tapRow(String text) throws InterruptedException {
    Screens.tapRow(help, text);
    // Returns null when the tap started no activity, which makes the caller's next read of the
    // intent fail.
    return shadowOf(help).getNextStartedActivity();
  }

  AboutActivity openAbout() throws InterruptedException {
    Intent about = tapRow(app.getString(R.string.title_activity_about));
    // Checks that the About row really leads to AboutActivity before building that screen from the
    // intent.
    assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    return Robolectric.buildActivity(AboutActivity.class, about).setup().get();
  }

  @Test
  public void aboutShowsTheVersionAndTermsOpenInTheDocumentViewer() throws Exception {
    AboutActivity about = openAbout();
    // The version line is the cr_version format filled with "1.0". Screens.await returns the view
    // showing Version, and its text is compared in full.
    assertEquals(String.format(app.getString(R.string.cr_version), "1.0"),
        Screens.await(about, "Version").getText().toString());

    Intent terms = tapRow(app.getString(R.string.link_terms_conditions));
    assertEquals(Intent.ACTION_VIEW, terms.getAction());
    // The terms do not open directly: the view intent's url query parameter carries the
    // questTacLink string, for the document viewer to open.
    assertEquals(app.getString(R.string.questTacLink), terms.getData().getQueryParameter("url"));
  }

  @Test
  public void reportingAProblemOpensTheSupportSiteOnceConfirmed() throws Exception {
    tapRow(app.getString(R.string.link_report_problem));
    // Answers the confirmation dialog that the row raises. The support site opens only after that.
    Screens.answer(help, HelpActivity.dialogTag, null);

    Intent site = shadowOf(help).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, site.getAction());
    assertEquals(app.getString(R.string.dialog_login_support_url), site.getDataString());
  }

  @Test
  public void threeQuickTapsOnTheVersionMailATroubleshootingReport() throws Exception {
    AboutActivity about = openAbout();
    View version = about.findViewById(R.id.application_version);
    for (int tap = 0; tap < 3; tap++) {
      long t = SystemClock.uptimeMillis();
      // Each tap is a down and an up at the same uptime, so the three taps come close together, as
      // quick taps do.
      version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
      version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
    Intent[] mail = new Intent[1];
    // Skips any intent started before the mail and keeps the first ACTION_SEND. The report makes
    // server calls first, so the wait allows up to 30 s.
    Host.idleUntil(() -> {
      Intent next = shadowOf(about).getNextStartedActivity();
      if (next != null && Intent.ACTION_SEND.equals(next.getAction())) mail[0] = next;
      return mail[0] != null;
    }, 30000);

    Uri attached = mail[0].getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.kace.k1mobile.fileprovider", attached.getAuthority());
    // The attachment's contents are read from about.attachmentFile, and its testCalls array lists
    // each call made with its url and response.
    JSONArray calls = new JSONObject(new String(Files.readAllBytes(about.attachmentFile.toPath()),
        StandardCharsets.UTF_8)).getJSONArray("testCalls");
    StringBuilder urls = new StringBuilder();
    for (int i = 0; i < calls.length(); i++) urls.append(calls.getJSONObject(i).getString("url")).append(' ');
    // The first call's response names the signed-in user, admin.
    assertEquals("admin", calls.getJSONObject(0).getJSONObject("response").getString("loggedin"));
    // each queue the user's helpdesk lists is asked about in turn
    assertTrue(urls.toString(), urls.indexOf("/api/service_desk/queues/2/fields") > 0);
    // An index above 0 means the asset-types call is found, and not at the very start of the
    // joined list of urls.
    assertTrue(urls.indexOf("/api/asset/assets/types") > 0);
  }
}
