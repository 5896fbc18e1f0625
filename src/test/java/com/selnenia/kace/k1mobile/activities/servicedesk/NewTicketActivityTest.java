package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.kace.k1mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;

/** J20: a ticket created in a queue from its template, with a title typed in. */
@RunWith(AppTestRunner.class)
public class NewTicketActivityTest {
  @Test
  public void createsTheTicketOnTheServer() throws Exception {
    Session.login("admin", "admin123");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTicketActivity.class)
        .putExtra("QueueID", 1L).putExtra("QueueName", "IT Help Desk").putExtra("PatternID", 0L);
    NewTicketActivity screen = Robolectric.buildActivity(NewTicketActivity.class, intent).setup().get();
    Screens.idleUntil(() -> screen.viewState.currentTicket != null);

    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "Monitor flickers");
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> screen.networkRequestKey == null && !screen.hasUnsavedChanges());

    assertEquals("Monitor flickers", ExistingTicketActivityTest.open(8).ticketFragment.descriptionView.getValue());
  }
}
