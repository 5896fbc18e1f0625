/*
 * Signs in as the admin account, opens the notification inbox and waits until two notifications
 * addressed to that account are shown. It then checks that a notification belonging to another
 * user does not appear.
 */
package com.selnenia.kace.k1mobile.activities.userNotifications;

import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J53: the user-notification inbox lists the signed-in user's notifications. */
@RunWith(AppTestRunner.class)
public class UserNotificationsActivityTest {
  @After
  public void tearDown() {
    // Drops the session, so later tests do not start signed in.
    Session.forget();
  }

  @Test
  public void theInboxListsTheUsersNotifications() throws Exception {
    Session.login("admin", "admin123");
    UserNotificationsActivity inbox = Robolectric.buildActivity(UserNotificationsActivity.class).setup().get();
    Screens.await(inbox, "License expiring");
    Screens.await(inbox, "Machine disconnected");
    assertNull(Screens.find(inbox.getWindow().getDecorView(), "Ticket assigned")); // another user's
  }
}
