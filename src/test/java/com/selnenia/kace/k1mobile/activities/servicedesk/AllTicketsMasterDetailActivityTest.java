package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.kace.k1mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.model2.Ticket;
import app.model2.Ticket2;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;
import testing.sd.Texts;

/**
 * J18: the open tickets of all queues, listed from the server, a page at a time; J21: undo and redo
 * of a listed ticket's edit; J30: a listed ticket's process switched; J31: a link the ticket carries
 * saved with it.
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
    // each row's details line names the ticket's owner (the list's shaping asks for it)
    assertTrue(Texts.of(shown, R.id.ticketdetails).stream().anyMatch(d -> d.startsWith("7 | Jane Smith")));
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

  /** J18: 38 open tickets (32 posted first), the list moved to its end: one request per page. */
  @Test
  public void scrolledToItsEndTheListHoldsEachTicketOnce() throws Exception {
    Session.login("admin", "admin123");
    for (int i = 1; i <= 32; i++) {
      JSONObject ticket = new JSONObject().put("title", "Desk " + i).put("hd_queue_id", 1);
      K1MobileApplication.sessionStore.getHttpClient().post2(K1MobileApplication.sessionStore
          .buildPath("/api/service_desk/tickets").build(), new JSONObject().put("Tickets", new JSONArray().put(ticket)), null);
    }
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    Screens.await(screen, "38 items");
    ListView list = screen.getListView();
    list.setSelection(37);
    Screens.idleUntil(() -> list.getItemAtPosition(37) != null);

    Set<Long> shown = new HashSet<>();
    for (int i = 0; i < 38; i++) shown.add(((Ticket) list.getItemAtPosition(i)).id);
    assertEquals(38, shown.size());
    assertEquals(List.of("offset 0", "offset 30"), RequestLog.instance.entries.stream()
        .filter(e -> e instanceof RequestLog.Entry.RequestEntry && ((RequestLog.Entry.RequestEntry) e).url.contains("/tickets?"))
        .map(e -> Uri.parse(((RequestLog.Entry.RequestEntry) e).url).getQueryParameter("paging").replace("limit 30 ", ""))
        .collect(Collectors.toList()));
  }

  @Test
  public void redoShowsTheRedoneTitleAndSavesIt() throws Exception {
    Session.login("admin", "admin123");
    AllTicketsMasterDetailActivity screen =
        Robolectric.buildActivity(AllTicketsMasterDetailActivity.class).setup().get();
    Screens.tapRow(screen, "Onboarding: create mail account");
    Screens.idleUntil(() -> screen.state.ticket != null);
    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "Mail account for Kim");
    screen.optionsMenu.performIdentifierAction(R.id.menu_undo, 0);
    screen.optionsMenu.performIdentifierAction(R.id.menu_redo, 0);
    Screens.await(screen, "Mail account for Kim");
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> !screen.hasUnsavedChanges());

    assertEquals("Mail account for Kim", ExistingTicketActivityTest.open(7).viewState.currentTicket.displayName);
  }
}
