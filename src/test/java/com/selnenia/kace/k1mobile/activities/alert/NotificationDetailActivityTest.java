/*
 * Opens notification 2, unsubscribes, then opens the notification again on a new screen to check
 * that the subscribe button shows there too, so the change is read back rather than only kept on
 * the first screen.
 */
package com.selnenia.kace.k1mobile.activities.alert;

import android.content.Intent;
import android.view.View;

import com.kace.k1mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;
import testing.Screens;

/** J52: unsubscribing from an alert notification, as the server then tells it. */
@RunWith(AppTestRunner.class)
public class NotificationDetailActivityTest {
  @After
  public void tearDown() {
    Session.forget();
  }

  /**
   * Returns only after "Daily" shows, as the sign that the details have arrived.
   */
  NotificationDetailActivity open(long id) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
        .putExtra("EntityID", id).putExtra("EntityName", "Agent disconnected");
    NotificationDetailActivity screen = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    Screens.await(screen, "Daily");
    return screen;
  }

  @Test
  public void unsubscribingIsKeptByTheServer() throws Exception {
    Session.login("admin", "admin123");
    NotificationDetailActivity screen = open(2);
    View unsubscribe = screen.findViewById(R.id.notification_un_subscribe);
    // Polled with a limit of 10000, since the button may show only after loading.
    Host.idleUntil(unsubscribe::isShown, 10000);
    unsubscribe.performClick();
    Host.idleUntil(() -> screen.findViewById(R.id.notification_subscribe).isShown(), 10000);

    // A new screen carries no state from the first, so its subscribe button has to come from what
    // it loads.
    NotificationDetailActivity again = open(2);
    Host.idleUntil(() -> again.findViewById(R.id.notification_subscribe).isShown(), 10000);
  }
}
