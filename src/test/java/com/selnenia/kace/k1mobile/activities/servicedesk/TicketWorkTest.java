/*
 * Checks the work page of a ticket: a work entry that is typed in and saved is listed again after
 * the ticket is reopened, and a deleted entry is gone from the reloaded ticket's notes. workPage
 * switches the ticket's pager to the work tab and waits until that tab is built, then returns the
 * group that holds the entries. Each test saves through ExistingTicketActivityTest.save and then
 * reopens the same ticket with ExistingTicketActivityTest.open to read back what was stored.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.kace.k1mobile.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;
import testing.Session;
import testing.sd.Texts;
import testing.Screens;

/** J24: work recorded on a ticket's work page is saved on the server and listed again; removed work is deleted. */
@RunWith(AppTestRunner.class)
public class TicketWorkTest {

  static View workPage(ExistingTicketActivity screen) throws Exception {
    // Page index 2 is the work tab; until that tab is built, findViewById returns null for its add
    // button, so the wait checks for null before it checks visibility.
    screen.ticketFragment.mViewPager.setCurrentItem(2);
    Screens.idleUntil(() -> screen.findViewById(R.id.ticketAddNewWork) != null
        && screen.findViewById(R.id.ticketAddNewWork).getVisibility() == View.VISIBLE);
    return screen.findViewById(R.id.ticketWorkGroup);
  }

  @Test
  public void aNewWorkEntryIsSavedAndListed() throws Exception {
    Session.login("admin", "admin123");
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(2);
    workPage(screen);
    screen.findViewById(R.id.ticketAddNewWork).performClick();
    ((EditText) screen.findViewById(R.id.adjustmentHours).findViewById(R.id.edit_value)).setText("1.5");
    ((EditText) screen.findViewById(R.id.workNote).findViewById(R.id.edit_value)).setText("Replaced the router");
    // Lets three seconds of main-looper time pass, so any delayed work posted by the text edits
    // runs before the save reads the fields.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    ExistingTicketActivityTest.save(screen);

    View list = workPage(ExistingTicketActivityTest.open(2));
    Screens.idleUntil(() -> !Texts.of(list, R.id.workNoteValue).isEmpty());
    assertEquals(List.of("Replaced the router"), Texts.of(list, R.id.workNoteValue));
  }

  @Test
  public void aRemovedWorkEntryIsDeletedOnSave() throws Exception {
    Session.login("admin", "admin123");
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(1);
    View list = workPage(screen);
    Screens.idleUntil(() -> Texts.of(list, R.id.workNoteValue).contains("Ran the disk check"));
    // findViewWithTag compares with equals, so the literal must be the Long 1L; an Integer 1 would
    // not equal a Long tag.
    list.findViewWithTag(1L).findViewById(R.id.deleteIcon).performClick();
    ExistingTicketActivityTest.save(screen);

    ExistingTicketActivity reopened = ExistingTicketActivityTest.open(1);
    workPage(reopened);
    // notes is null until the ticket's notes have loaded, so an empty list after the wait means
    // the entry is gone, not merely unread.
    Screens.idleUntil(() -> reopened.viewState.currentTicket.notes != null);
    assertEquals(List.of(), reopened.viewState.currentTicket.notes);
  }
}
