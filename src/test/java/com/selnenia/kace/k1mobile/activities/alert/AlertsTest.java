/*
 * Exercises the monitoring alert screens for a signed-in session: dismissing an alert from the
 * list or from its detail pane, creating a ticket from an alert, finding an alert by search, and
 * moving between alerts and the notifications that report them. The screens are built with
 * Robolectric, and the tests wait on shown text through Screens.await or Screens.idleUntil. Each
 * screen's next started intent is fed into the next activity built. setUp logs in before each
 * test.
 */
package com.selnenia.kace.k1mobile.activities.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import app.servicedesk.ui.QueuePatternDialogFragment;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.search.SearchGlobalActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import org.robolectric.RuntimeEnvironment;

import com.kace.k1mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J51: the monitoring alerts list, dismissing an alert. */
@RunWith(AppTestRunner.class)
public class AlertsTest {
  @After
  public void tearDown() {
    // Forgotten after each test, so the next login starts a fresh session.
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
  }

  @Test
  public void anAlertDismissedFromTheListLeavesTheServer() throws Exception {
    AlertSummariesActivityMD list = Robolectric.buildActivity(AlertSummariesActivityMD.class).setup().get();
    View message = Screens.await(list, "Drive C: on SRV-FILE01");
    // Climbs from the message's view through its parents until one holds a dismiss button, which
    // is that alert's row.
    ViewParent row = message.getParent();
    while (((View) row).findViewById(R.id.alert_dismiss) == null) row = row.getParent();
    ((View) row).findViewById(R.id.alert_dismiss).performClick();
    // The list's count text falling to 3 shows that the alert was dropped.
    Screens.await(list, "3 items");
  }

  @Test
  public void anAlertDismissedInItsDetailLeavesItForTheList() throws Exception {
    AlertSummariesActivityMD list = Robolectric.buildActivity(AlertSummariesActivityMD.class).setup().get();
    Screens.tapRow(list, "Drive C: on SRV-FILE01");
    View detail = list.findViewById(R.id.detailFragmentContainer);
    // Waits until the detail pane has loaded and shows its own dismiss button.
    Screens.idleUntil(() -> detail.findViewById(R.id.alert_dismiss) != null && detail.findViewById(R.id.alert_dismiss).isShown());
    detail.findViewById(R.id.alert_dismiss).performClick();
    Screens.await(list, "3 items");
    // After the dismiss, the detail pane is hidden and the list pane no longer holds the alert's
    // row.
    assertFalse(detail.isShown());
    assertNull(Screens.find(list.findViewById(R.id.fragmentContainer), "Drive C: on SRV-FILE01"));
  }

  @Test
  public void aTicketCreatedFromAnAlertIsForItsDevice() throws Exception {
    AlertSummariesActivityMD list = Robolectric.buildActivity(AlertSummariesActivityMD.class).setup().get();
    Screens.tapRow(list, "Drive C: on SRV-FILE01");
    Screens.idleUntil(() -> list.findViewById(R.id.alert_create_ticket) != null && list.findViewById(R.id.alert_create_ticket).isShown());
    list.findViewById(R.id.alert_create_ticket).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    QueuePatternDialogFragment queues = (QueuePatternDialogFragment) list.getSupportFragmentManager()
        .findFragmentByTag("com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.ChoiceDialog");
    // The same choice sits at row 1 in pattern mode and at row 0 otherwise.
    queues.listView.performItemClick(null, queues.isPatternMode ? 1 : 0, 0); // IT Help Desk (its default pattern)
    shadowOf(Looper.getMainLooper()).idle();

    Intent next = shadowOf(list).getNextStartedActivity();
    NewTicketActivity ticket = Robolectric.buildActivity(NewTicketActivity.class, next).setup().get();
    // Saving waits until the new ticket screen has its ticket; the later wait ends once no request
    // is pending and nothing is left unsaved.
    Screens.idleUntil(() -> ticket.viewState.currentTicket != null);
    ticket.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> ticket.networkRequestKey == null && !ticket.hasUnsavedChanges());
    // The first new ticket of the stand-in (as in NewTicketActivityTest): on the alert's device.
    assertEquals(2L, K1MobileApplication.sessionStore.getTicket(8L, null).loadDataFromNetwork().machine.id);
  }

  @Test
  public void anAlertFoundBySearchOpensWithItsDeviceAndTimes() throws Exception {
    // Starts the global search as if "on SRV" had been typed, then waits for its results heading.
    Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchGlobalActivity.class).putExtra("query", "on SRV");
    SearchGlobalActivity results = Robolectric.buildActivity(SearchGlobalActivity.class, search).setup().get();
    Screens.await(results, "Matches Message");
    Screens.tapRow(results, "Drive C: on SRV-FILE01 has 6% free space."); // two hits: rows named by the alerts' messages
    Intent open = shadowOf(results).getNextStartedActivity();
    AlertDetailActivity alert = Robolectric.buildActivity(AlertDetailActivity.class, open).setup().get();
    Screens.await(alert, "SRV-FILE01");
    // The detail shows the alert's device name and its time.
    Screens.await(alert, "2026-12-05 06:00:00");
  }

  @Test
  public void aNotificationListsOnlyTheAlertsItReported() throws Exception {
    // EntityID 2 selects the notification that is opened.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
        .putExtra("EntityID", 2L).putExtra("EntityName", "Agent disconnected");
    NotificationDetailActivity notification = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    // "Daily" appearing marks the notification's details as loaded.
    Screens.await(notification, "Daily");
    notification.findViewById(R.id.alerts).performClick();
    Intent open = shadowOf(notification).getNextStartedActivity();
    AlertSummariesForNotificationActivityMD alerts = Robolectric.buildActivity(AlertSummariesForNotificationActivityMD.class, open).setup().get();
    Screens.await(alerts, "Agent on MAC-BOB");
    // The count of 1 shows that the list is narrowed to this notification's alerts.
    Screens.await(alerts, "1 item");
  }

  @Test
  public void anAlertListsTheNotificationsThatReportedIt() throws Exception {
    AlertSummariesActivityMD list = Robolectric.buildActivity(AlertSummariesActivityMD.class).setup().get();
    Screens.tapRow(list, "Drive C: on SRV-FILE01");
    Screens.idleUntil(() -> list.findViewById(R.id.alert_notification) != null && list.findViewById(R.id.alert_notification).isShown());
    // The notifications screen is built from the intent the alert screen has just started.
    list.findViewById(R.id.alert_notification).performClick();
    NotificationsForAlertActivityMD notifications = Robolectric.buildActivity(NotificationsForAlertActivityMD.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    Screens.await(notifications, "Disk space low");
    Screens.await(notifications, "1 item");
  }
}
