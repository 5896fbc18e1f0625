/*
 * Starts InitialActivity with a ticket notification's extras or a ticket link and checks which
 * screen it opens next: the ticket screen when the serial matches the signed-in session, sign-in
 * otherwise. routed does the launch, idles the main looper, accepts the licence dialog if it is up
 * and returns the next started activity, while routedFrom fills in the notification extras. Each
 * test logs in first, and tearDown forgets the session.
 */
package com.selnenia.kace.k1mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.Session;

/** J2: a notification tap opens its ticket only for the live session it names, else sign-in. */
@RunWith(AppTestRunner.class)
public class InitialActivityRoutingTest {
  Application app = RuntimeEnvironment.getApplication();

  /**
   * Only K1Serial varies between calls; ticket 1, user admin and org 1 stay fixed.
   */
  Intent routedFrom(String serial) {
    return routed(new Intent(app, InitialActivity.class).putExtra("TicketID", 1L)
        .putExtra("K1Serial", serial).putExtra("Username", "admin").putExtra("OrgID", 1L));
  }

  /** What the app opens when it is started with the intent (the licence agreed to if asked). */
  Intent routed(Intent tap) {
    // Cleared first so that the intent returned below comes from this launch only.
    shadowOf(app).clearNextStartedActivities();
    Robolectric.buildActivity(InitialActivity.class, tap).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog eula = ShadowDialog.getLatestDialog();
    // The licence dialog is accepted only when it is showing with its OK button; otherwise the
    // started activity is read as it is.
    if (eula != null && eula.isShowing() && eula.findViewById(R.id.eula_button_ok) != null) {
      eula.findViewById(R.id.eula_button_ok).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    return shadowOf(app).getNextStartedActivity();
  }

  @After
  public void tearDown() {
    Session.forget();
  }

  @Test
  public void ticketNotificationOpensTheTicketOnlyForTheLiveSession() throws Exception {
    Session.login("admin", "admin123");
    // The serial given to the notification is whatever dataStore.username holds after login.
    String serial = K1MobileApplication.dataStore.username;

    assertEquals(ExistingTicketActivity.class.getName(),
        routedFrom(serial).getComponent().getClassName());
    assertEquals(LoginActivity.class.getName(),
        routedFrom("OTHER-APPLIANCE").getComponent().getClassName());
  }

  @Test
  public void aTicketLinkResolvesToTheAppAndOpensTheTicket() throws Exception {
    String host = Session.login("admin", "admin123");
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.kace.k1mobile://ticket?tempurl="
        + K1MobileApplication.dataStore.username + "&org=1&ticket=1&address=" + host))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    // Resolved through the package manager, so this fails unless some activity's intent filter
    // accepts this scheme, host and browsable category.
    ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;

    assertEquals(ExistingTicketActivity.class.getName(), routed(link.setClassName(target.packageName,
        target.name)).getComponent().getClassName());
  }
}
