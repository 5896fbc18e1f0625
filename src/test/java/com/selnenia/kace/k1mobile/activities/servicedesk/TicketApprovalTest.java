package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;

/** J25: the ticket's approver approves it from the approver row; the server keeps the approval. */
@RunWith(AppTestRunner.class)
public class TicketApprovalTest {
  /** Signs in as user, taps Approve on ticket 3 (approver: admin) and saves. */
  static void approveTicket3(String user, String password) throws Exception {
    Session.login(user, password);
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(3);
    assertEquals("pending", screen.viewState.currentTicket.approvals.get(0).approval);
    screen.findViewById(R.id.ticketApproverItem).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog choice = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
        .findFragmentByTag("ChoiceDialog")).getDialog();
    shadowOf(choice).clickOnItem(0);
    Screens.idleUntil(screen::hasUnsavedChanges);
    ExistingTicketActivityTest.save(screen);
  }

  @Test
  public void theApproversApprovalIsSaved() throws Exception {
    approveTicket3("admin", "admin123");
    assertEquals("approved", ExistingTicketActivityTest.open(3).viewState.currentTicket.approvals.get(0).approval);
  }

  @Test
  public void anotherOwnersApprovalIsNotSent() throws Exception {
    // bob owns the ticket's queue but is not its approver: the save leaves the approval pending.
    approveTicket3("bob", "bob123");
    assertEquals("pending", ExistingTicketActivityTest.open(3).viewState.currentTicket.approvals.get(0).approval);
  }
}
