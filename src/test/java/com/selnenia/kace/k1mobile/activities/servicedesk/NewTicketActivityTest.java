/*
 * Robolectric tests for creating a ticket, each signed in as admin. The first opens the new-ticket
 * screen directly for queue 1 with pattern 0, fills in the title and three pickers through
 * ExistingTicketActivityTest's helpers, and saves. The second starts from the home screen's Create
 * Ticket tile, picks the "Hardware request" process in the queue dialog, and builds the new-ticket
 * screen from the intent the home screen recorded. Both tests read the saved ticket back as id 8
 * through ExistingTicketActivityTest.open.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model2.Ticket2;
import app.servicedesk.ui.QueuePatternDialogFragment;

import testing.AppTestRunner;
import testing.Screens;
import testing.Session;

/** J20: a ticket created in a queue from its template (or a chosen process), with a title typed in and people and things chosen. */
@RunWith(AppTestRunner.class)
public class NewTicketActivityTest {
  @Test
  public void createsTheTicketOnTheServer() throws Exception {
    Session.login("admin", "admin123");
    // The screen is given its queue by id and name, with pattern 0 for the queue's template.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTicketActivity.class)
        .putExtra("QueueID", 1L).putExtra("QueueName", "IT Help Desk").putExtra("PatternID", 0L);
    NewTicketActivity screen = Robolectric.buildActivity(NewTicketActivity.class, intent).setup().get();
    // The blank ticket is built asynchronously; the rows are only tapped once it exists.
    Screens.idleUntil(() -> screen.viewState.currentTicket != null);

    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "Monitor flickers");
    // The new ticket's rows are empty: each opens its picker all the same.
    ExistingTicketActivityTest.pick(screen, R.id.ticketOwnerItem, TicketChooseUsersActivity.class, "Bob Brown");
    ExistingTicketActivityTest.pick(screen, R.id.ticketMachineItem, TicketMachineChoiceActivity.class, "MAC-BOB");
    ExistingTicketActivityTest.pick(screen, R.id.ticketAssetItem, AssetChooseAssetActivity.class, "Data Center");
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    // Both conditions must hold: no request is still pending, and nothing is left unsaved.
    Screens.idleUntil(() -> screen.networkRequestKey == null && !screen.hasUnsavedChanges());

    // The new ticket is read back as id 8, following the seven seeded tickets.
    Ticket2 saved = ExistingTicketActivityTest.open(8).viewState.currentTicket;
    assertEquals("Monitor flickers / Bob Brown / MAC-BOB / Data Center", saved.displayName + " / " + saved.owner.fullName
        + " / " + saved.machine.displayName + " / " + saved.asset.displayName);
  }

  /** From the Create Ticket tile on the home's shown page, with a process chosen under the queue. */
  @Test
  public void aNewTicketKeepsTheChosenProcess() throws Exception {
    Session.login("admin", "admin123");
    AdminHomeActivity desk = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
    // The tile is taken from the fragment on the pager's current page, the page the user sees.
    View tile = desk.getFragments().get(desk.mViewPager.getCurrentItem()).requireView().findViewById(R.id.home_create_ticket_button);
    Screens.idleUntil(tile::isShown);
    tile.performClick();
    // The queue and process dialog is found by the CHOICE tag once it attaches.
    Screens.idleUntil(() -> desk.getSupportFragmentManager().findFragmentByTag(CHOICE) != null);
    QueuePatternDialogFragment queues = (QueuePatternDialogFragment) desk.getSupportFragmentManager().findFragmentByTag(CHOICE);
    // Scans the dialog's mixed queue and process rows for the process named "Hardware request" and
    // clicks it by position. There is no break, so every match is clicked.
    for (int i = 0; i < queues.items.size(); i++) {
      if (queues.items.get(i) instanceof QueuePatternDialogFragment.ListItem.PatternItem
          && "Hardware request".equals(((QueuePatternDialogFragment.ListItem.PatternItem) queues.items.get(i)).pattern.displayName)) {
        queues.listView.performItemClick(null, i, 0);
      }
    }
    // Idling lets the click's handling run, so the home screen records the new-ticket intent.
    shadowOf(Looper.getMainLooper()).idle();

    NewTicketActivity screen = Robolectric.buildActivity(NewTicketActivity.class, shadowOf(desk).getNextStartedActivity()).setup().get();
    Screens.idleUntil(() -> screen.viewState.currentTicket != null);
    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "New docking station");
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> screen.networkRequestKey == null && !screen.hasUnsavedChanges());

    // Pattern 2 shows the chosen process reached the saved ticket and was not replaced by the
    // template.
    assertEquals(2, ExistingTicketActivityTest.open(8).viewState.currentTicket.pattern);
  }

  /**
   * The fragment tag of the queue and process dialog shown from the Create Ticket tile.
   */
  static final String CHOICE = "com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.ChoiceDialog";
}
