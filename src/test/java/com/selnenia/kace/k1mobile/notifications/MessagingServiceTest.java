/*
 * Feeds push messages straight into MessagingService.onMessageReceived, then checks the
 * notification it posts and the screen a tap on it leads to. A separate test checks that a token
 * given to onNewToken is sent to the notify host once sign-in completes. Each message test signs
 * in through signedInService, reads the notification back from the shadow NotificationManager by
 * id, and replays its saved content intent through InitialActivity. The session is cleared after
 * each test.
 */
package com.selnenia.kace.k1mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesForNotificationActivityMD;
import com.selnenia.kace.k1mobile.activities.servicedesk.ExistingTicketActivity;

import app.prefs.AccountManager;
import app.ticket.support.RequestLog;
import app.ticket.support.RequestLog.Entry.RequestEntry;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/** J54: a push message handed to the app's MessagingService. */
@RunWith(AppTestRunner.class)
public class MessagingServiceTest {
  @After
  public void tearDown() {
    // Clears the session that signedInService or Session.signIn set up.
    Session.forget();
  }

  /** Signs in as admin with the licence accepted (a tapped notification opens past the EULA). */
  static MessagingService signedInService() throws Exception {
    Session.login("admin", "admin123");
    // With the current licenseVersion stored as accepted, InitialActivity, given the tapped
    // intent, moves on to the target screen.
    AccountManager.instance.getPreferences().edit().putBoolean("license_agreed_to", true)
        .putInt("accepted_license_version", AccountManager.instance.licenseVersion).commit();
    // The service is built only after the session exists; create() runs its onCreate once.
    return Robolectric.buildService(MessagingService.class).create().get();
  }

  @Test
  public void aTicketMessageIsShownAndItsTapOpensTheTicket() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    MessagingService service = signedInService();

    // A ticket push: type selects the kind, preamble becomes the title, title the text, and ticket
    // the id passed on; e.g. ticket "1" arrives below as EntityID 1L.
    service.onMessageReceived(new RemoteMessage.Builder("k1@fcm").addData("type", "ticket_status")
        .addData("ticket", "1").addData("preamble", "Ticket 1 changed").addData("title", "Printer jam")
        .addData("serial", "STUB0001K1").addData("user", "admin").addData("org", "1").build());

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification shown = shadowOf(manager).getNotification(1);
    assertEquals("Ticket 1 changed", shadowOf(shown).getContentTitle().toString());
    assertEquals("Printer jam", shadowOf(shown).getContentText().toString());
    // Ticket messages go on the "ApplianceEvent" channel.
    assertEquals("ApplianceEvent", shown.getChannelId());

    // The tap is replayed from the pending intent's saved intent, which targets InitialActivity
    // rather than the ticket screen itself.
    Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
    assertEquals(InitialActivity.class.getName(), tap.getComponent().getClassName());
    Robolectric.buildActivity(InitialActivity.class, tap).setup();
    // InitialActivity starts the target screen during setup, so it is read right after.
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(ExistingTicketActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(1L, opened.getLongExtra("EntityID", 0));
  }

  @Test
  public void aMonitoringMessageAfterATicketMessageOpensItsAlerts() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    MessagingService service = signedInService();
    // A ticket message comes first, so the test shows that the later monitoring message decides
    // where the tap leads.
    service.onMessageReceived(new RemoteMessage.Builder("k1@fcm").addData("type", "ticket_status")
        .addData("ticket", "2").addData("preamble", "Ticket 2 changed").addData("serial", "STUB0001K1")
        .addData("user", "admin").addData("org", "1").build());
    service.onMessageReceived(new RemoteMessage.Builder("k1@fcm").addData("type", "monitor_query")
        .addData("query", "2").addData("count", "1").addData("preamble", "Disk alert")
        .addData("serial", "STUB0001K1").addData("user", "admin").addData("org", "1").build());

    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Id 2 holds the monitoring message, not the earlier ticket message, as the title check
    // confirms.
    Notification shown = shadowOf(manager).getNotification(2);
    assertEquals("Disk alert", shadowOf(shown).getContentTitle().toString());
    Robolectric.buildActivity(InitialActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(AlertSummariesForNotificationActivityMD.class.getName(), opened.getComponent().getClassName());
    // The query value "2" arrives as the Id extra 2L.
    assertEquals(2L, opened.getLongExtra("Id", 0));
  }

  @Test
  public void aTokenFromFirebaseIsRegisteredWithTheNotifyHostAtSignIn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Host.bindServices(app);
    String host = Host.startServer();
    // The debug_notification_server preference points push registration at the same local server
    // that handles sign-in.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("debug_notification_server", host).commit();
    LoginActivity screen = Session.openSignIn(app, host);
    // The token arrives before sign-in; the registration is expected only after sign-in completes.
    Robolectric.buildService(MessagingService.class).create().get().onNewToken("device-token-j54");
    // The wait that follows keeps accepting the certificate prompt and scans RequestLog for a
    // request to /mobile_device on this host, failing after 30 seconds.
    Session.signIn(screen, "admin", "admin123");
    // the host's acceptance of the registration is noted in the app's request history
    Host.idleUntil(() -> Session.acceptCertificate(screen) && Arrays.stream(RequestLog.instance.entries.toArray())
        .anyMatch(e -> e instanceof RequestEntry && ((RequestEntry) e).url.equals("https://" + host + "/mobile_device")), 30000);
  }
}
