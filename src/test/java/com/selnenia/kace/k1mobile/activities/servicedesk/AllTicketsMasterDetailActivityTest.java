package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kace.k1mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.model2.Ticket2;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;
import testing.sd.Texts;

/**
 * J18: the open tickets of all queues, listed from the server; J30: a listed ticket's process
 * switched; J31: a link the ticket carries saved with it.
 */
@RunWith(AppTestRunner.class)
public class AllTicketsMasterDetailActivityTest {
  @Test
  public void listsTheOpenTicketsOfTheServer() throws Exception {
    Session.login("admin", "admin123");
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    View shown = screen.getWindow().getDecorView();
    Screens.idleUntil(() -> !Texts.of(shown, R.id.tickettitle).isEmpty());
    // Only the rows that fit on the screen are drawn.
    assertTrue(Texts.of(shown, R.id.tickettitle).contains("Onboarding: create mail account"));
  }

  @Test
  public void aTicketsProcessIsSwitchedOnTheServer() throws Exception {
    Session.login("admin", "admin123");
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    Screens.tapRow(screen, "Onboarding: create mail account");
    Screens.idleUntil(() -> screen.changePatternItem.isVisible());
    screen.optionsMenu.performIdentifierAction(R.id.menu_change_pattern, 0);
    Screens.choose(screen, "Hardware request");
    // The screen reloads the ticket from the server once the switch is answered.
    Screens.idleUntil(() -> screen.state.ticket.pattern == 2);

    assertEquals(2, ExistingTicketActivityTest.open(7).viewState.currentTicket.pattern);
  }

  /** No screen in the tree adds to linkedTicketIds; the save sends what the ticket carries. */
  @Test
  public void aLinkTheTicketCarriesIsSavedBesideItsLinks() throws Exception {
    Session.login("admin", "admin123");
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    Screens.tapRow(screen, "Onboarding: create mail account");
    Screens.idleUntil(() -> screen.state.ticket != null);
    Ticket2 linked = (Ticket2) screen.state.ticket.clone();
    linked.linkedTicketIds.add(2L);
    screen.setTicket(linked);
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> !screen.hasUnsavedChanges());

    assertEquals(2, ExistingTicketActivityTest.open(7).viewState.currentTicket.relatedTickets.get(0).id);
  }
}
