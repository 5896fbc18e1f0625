package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;

/** J19 view a ticket, J21 edit a field and save, J22 comment, J27 delete: the ticket screen. */
@RunWith(AppTestRunner.class)
public class ExistingTicketActivityTest {
  @Before
  public void signIn() throws Exception {
    Session.login("admin", "admin123");
  }

  static ExistingTicketActivity start(long id) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExistingTicketActivity.class)
        .putExtra("EntityID", id);
    return Robolectric.buildActivity(ExistingTicketActivity.class, intent).setup().get();
  }

  static ExistingTicketActivity open(long id) throws Exception {
    ExistingTicketActivity screen = start(id);
    Screens.idleUntil(() -> screen.viewState.currentTicket != null);
    return screen;
  }

  static void save(ExistingTicketActivity screen) throws Exception {
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> !screen.hasUnsavedChanges());
  }

  @Test
  public void showsTheTicketFromTheServer() throws Exception {
    ExistingTicketActivity screen = open(1);
    assertEquals("Laptop does not boot", screen.ticketFragment.descriptionView.getValue());
  }

  @Test
  public void anEditedTitleIsSavedToTheServer() throws Exception {
    ExistingTicketActivity screen = open(1);
    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "Laptop boots to a black screen");
    save(screen);

    assertEquals("Laptop boots to a black screen", open(1).ticketFragment.descriptionView.getValue());
  }

  @Test
  public void aCommentIsSavedWithTheTicket() throws Exception {
    ExistingTicketActivity screen = open(2);
    EditText box = screen.findViewById(R.id.ticketAddNewComment).findViewById(R.id.edit_value);
    box.setText("Happens on the office Wi-Fi only");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    save(screen);

    assertTrue(open(2).viewState.currentTicket.checklist.stream()
        .anyMatch(change -> "Happens on the office Wi-Fi only".equals(change.sortField)));
  }

  @Test
  public void deletingAfterConfirmationRemovesTheTicket() throws Exception {
    ExistingTicketActivity screen = open(4);
    screen.optionsMenu.performIdentifierAction(R.id.menu_delete, 0);
    Screens.answer(screen, "ConfirmDeleteTicket", null);
    Screens.idleUntil(screen::isFinishing);

    ExistingTicketActivity reopened = start(4);
    Screens.idleUntil(() -> reopened.isFinishing() || reopened.getSupportFragmentManager().getFragments()
        .stream().anyMatch(f -> f instanceof DialogFragment));
    assertNull(reopened.viewState.currentTicket);
  }

  @Test
  public void markingAsClosedSavesTheClosedStatus() throws Exception {
    ExistingTicketActivity screen = open(1);
    screen.optionsMenu.performIdentifierAction(R.id.menu_mark_as_closed, 0);
    Screens.idleUntil(() -> !screen.hasUnsavedChanges());

    assertEquals("Closed", open(1).viewState.currentTicket.status.displayName);
  }

  @Test
  public void aDuplicateIsSavedAsANewTicket() throws Exception {
    ExistingTicketActivity screen = open(1);
    screen.optionsMenu.performIdentifierAction(R.id.menu_clone, 0);
    Screens.idleUntil(() -> screen.viewState.originalTicket == null);
    save(screen);

    assertEquals("Laptop does not boot", open(8).ticketFragment.descriptionView.getValue());
  }

  @Test
  public void aTicketMovedToAnotherQueueStaysThere() throws Exception {
    ExistingTicketActivity screen = open(1);
    // Offered to an owner of the ticket's queue (admin owns both queues).
    assertTrue(screen.changeQueueItem.isVisible());
    screen.optionsMenu.performIdentifierAction(R.id.menu_change_queue, 0);
    Screens.choose(screen, "Facilities");
    Screens.answer(screen, "AlertDialog", null);
    Screens.idleUntil(() -> screen.viewState.currentTicket.hdQueueId == 2);

    assertEquals(2, open(1).viewState.currentTicket.hdQueueId);
  }
}
