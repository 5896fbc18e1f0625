package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import com.kace.k1mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;
import testing.Session;
import testing.sd.Texts;
import testing.Screens;

/** J33: the people of a ticket (submitter info with their tickets) and an e-mail to its CC list. */
@RunWith(AppTestRunner.class)
public class TicketPeopleTest {
  /** Signs in as user and opens the info screen of ticket 1's submitter (Ann) from the ticket. */
  static TicketSubmitterInfoActivity submitterOfTicket1(String user, String password) throws Exception {
    Session.login(user, password);
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(1);
    screen.findViewById(R.id.ticketSubmitterItem).findViewById(R.id.image).performClick();
    Intent info = shadowOf(screen).getNextStartedActivity();
    TicketSubmitterInfoActivity person = Robolectric.buildActivity(TicketSubmitterInfoActivity.class, info).setup().get();
    Screens.idleUntil(() -> person.mOpenTickets.isEnabled() && person.mTicketHistory.isEnabled());
    return person;
  }

  @Test
  public void theSubmittersInfoListsTheirOpenTickets() throws Exception {
    TicketSubmitterInfoActivity person = submitterOfTicket1("admin", "admin123");

    assertEquals("Ann Lee", person.mName.getValue());
    // Ann submitted tickets 1, 2, 4 and 5; ticket 4 is closed.
    assertEquals(List.of("3"), Texts.of(person.mOpenTickets, R.id.open_tickets));
    assertEquals(List.of("4"), Texts.of(person.mTicketHistory, R.id.ticket_history));

    person.mOpenTickets.performClick();
    SubmitterRelatedTicketsMasterDetailActivity tickets = Robolectric.buildActivity(
        SubmitterRelatedTicketsMasterDetailActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
    View shown = tickets.getWindow().getDecorView();
    Screens.idleUntil(() -> !Texts.of(shown, R.id.tickettitle).isEmpty());
    assertEquals(List.of("Laptop does not boot", "VPN disconnects every hour", "Air conditioning too cold in room 2.14"),
        Texts.of(shown, R.id.tickettitle));
  }

  @Test
  public void withoutAccessToUsersTheSubmitterIsFoundBySearch() throws Exception {
    // bob may not read users by id (permission "user" hidden): the screen searches the user list.
    TicketSubmitterInfoActivity person = submitterOfTicket1("bob", "bob123");
    // Of Ann's open tickets bob sees those of the queue he owns (1 and 2; 5 is in Facilities).
    assertEquals(List.of("2"), Texts.of(person.mOpenTickets, R.id.open_tickets));
  }

  @Test
  public void theCcListIsOfferedAsEmailRecipients() throws Exception {
    Session.login("admin", "admin123");
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(2);
    screen.findViewById(R.id.ticketCcListItem).performClick();
    Screens.answer(screen, "EditTextDialog", "ann@stub.local, bob@stub.local");
    screen.findViewById(R.id.ticketCcListItem).findViewById(R.id.image).performClick();

    Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertArrayEquals(new String[] {"ann@stub.local", "bob@stub.local"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
  }
}
