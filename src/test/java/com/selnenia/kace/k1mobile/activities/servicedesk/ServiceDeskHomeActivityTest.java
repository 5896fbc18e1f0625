package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J17: the service-desk overview counts the server's tickets. */
@RunWith(AppTestRunner.class)
public class ServiceDeskHomeActivityTest {
  @Test
  public void countsTheOpenTickets() throws Exception {
    Session.login("admin", "admin123");
    ServiceDeskHomeActivity screen = Robolectric.buildActivity(ServiceDeskHomeActivity.class).setup().get();
    Screens.idleUntil(() -> screen.ticketCounts != null);
    // Seed: six of the seven tickets are not closed.
    assertEquals(6, screen.ticketCounts.openTickets);
  }
}
