/*
 * Robolectric tests for the ticket screen against the test server: viewing, editing, commenting,
 * deleting, closing, duplicating, moving queues, the field rows and the pickers. Each test signs
 * in as admin first. Every change is checked by opening the ticket again in a fresh screen, so the
 * value comes back from the server and not from the edited screen. The start, open, save and pick
 * helpers are package-visible and shared with the other service-desk tests.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCategoryChoiceDialogFragment;

import app.model2.Ticket2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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

  /**
   * Builds the ticket screen for the given id under the "EntityID" extra and does not wait for the
   * ticket. Tests use it directly where the ticket may never load.
   */
  static ExistingTicketActivity start(long id) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExistingTicketActivity.class)
        .putExtra("EntityID", id);
    return Robolectric.buildActivity(ExistingTicketActivity.class, intent).setup().get();
  }

  /**
   * Builds the screen and waits until its current ticket is loaded.
   */
  static ExistingTicketActivity open(long id) throws Exception {
    ExistingTicketActivity screen = start(id);
    Screens.idleUntil(() -> screen.viewState.currentTicket != null);
    return screen;
  }

  /**
   * Saves through the options menu, then waits until the screen reports no unsaved changes. Only
   * then is a reopened screen sure to see the saved data.
   */
  static void save(ExistingTicketActivity screen) throws Exception {
    screen.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    Screens.idleUntil(() -> !screen.hasUnsavedChanges());
  }

  @Test
  public void showsTheTicketFromTheServer() throws Exception {
    ExistingTicketActivity screen = open(1);
    // The description view holds the ticket's title, the seeded "Laptop does not boot".
    assertEquals("Laptop does not boot", screen.ticketFragment.descriptionView.getValue());
  }

  @Test
  public void anEditedTitleIsSavedToTheServer() throws Exception {
    ExistingTicketActivity screen = open(1);
    screen.findViewById(R.id.ticketTitleItem).performClick();
    Screens.answer(screen, "EditTextDialog", "Laptop boots to a black screen");
    save(screen);

    // A second screen is opened for the check, so the title is read back from the server.
    assertEquals("Laptop boots to a black screen", open(1).ticketFragment.descriptionView.getValue());
  }

  @Test
  public void aCommentIsSavedWithTheTicket() throws Exception {
    ExistingTicketActivity screen = open(2);
    EditText box = screen.findViewById(R.id.ticketAddNewComment).findViewById(R.id.edit_value);
    box.setText("Happens on the office Wi-Fi only");
    // Two seconds of main-looper time pass between typing and saving.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    save(screen);

    // A saved comment comes back as a change in the ticket's checklist, with its text in
    // sortField.
    assertTrue(open(2).viewState.currentTicket.checklist.stream()
        .anyMatch(change -> "Happens on the office Wi-Fi only".equals(change.sortField)));
  }

  @Test
  public void deletingAfterConfirmationRemovesTheTicket() throws Exception {
    ExistingTicketActivity screen = open(4);
    screen.optionsMenu.performIdentifierAction(R.id.menu_delete, 0);
    // Confirms the delete dialog; no text is entered.
    Screens.answer(screen, "ConfirmDeleteTicket", null);
    Screens.idleUntil(screen::isFinishing);

    ExistingTicketActivity reopened = start(4);
    // A deleted ticket never loads, so the wait ends when the reopened screen either finishes or
    // shows a dialog fragment.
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
    // The clone clears originalTicket, which marks the screen as holding a new, unsaved ticket.
    Screens.idleUntil(() -> screen.viewState.originalTicket == null);
    save(screen);

    // The copy is saved as a new ticket and gets id 8, the next id after the seven seeded tickets.
    assertEquals("Laptop does not boot", open(8).ticketFragment.descriptionView.getValue());
  }

  @Test
  public void aTicketMovedToAnotherQueueStaysThere() throws Exception {
    ExistingTicketActivity screen = open(1);
    // Offered to an owner of the ticket's queue (admin owns both queues).
    assertTrue(screen.changeQueueItem.isVisible());
    screen.optionsMenu.performIdentifierAction(R.id.menu_change_queue, 0);
    Screens.choose(screen, "Facilities");
    // Confirms the alert that follows choosing the new queue.
    Screens.answer(screen, "AlertDialog", null);
    Screens.idleUntil(() -> screen.viewState.currentTicket.hdQueueId == 2);

    assertEquals(2, open(1).viewState.currentTicket.hdQueueId);
  }

  @Test
  public void theTicketsFieldRowsAreShown() throws Exception {
    ExistingTicketActivity screen = open(1);
    // The queue shows its fields to users or to owners (admin owns it); none is required.
    for (int row : new int[] {R.id.ticketStatusItem, R.id.ticketPriorityItem, R.id.ticketImpactItem,
        R.id.ticketCategoryItem, R.id.ticketOwnerItem, R.id.ticketSubmitterItem, R.id.ticketMachineItem,
        R.id.ticketAssetItem, R.id.ticketCcListItem, R.id.ticketDueDateItem, R.id.ticketResolutionItem}) {
      assertTrue(screen.findViewById(row).isShown());
    }
    // The seeded priority and owner values must also be drawn, not only their rows.
    Screens.await(screen, "High");
    Screens.await(screen, "Jane Smith");
  }

  /** J21 with J47's owned-by list: the asset row opens the picker, narrowed to the submitter's (ann's) assets. */
  @Test
  public void theAssetPickerOffersTheSubmittersAssets() throws Exception {
    ExistingTicketActivity screen = open(1);
    View row = screen.findViewById(R.id.ticketAssetItem);
    assertTrue(row.isShown());
    row.performClick();
    ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
    AssetChooseAssetActivity assets = Robolectric.buildActivity(AssetChooseAssetActivity.class, pick.intent).setup().get();
    // All five assets are listed before the filter; filtering by the submitter leaves one.
    Screens.await(assets, "5 items");
    shadowOf(assets).clickMenuItem(R.id.filter_mode);
    Screens.choose(assets, "Owned by ann"); // the submitter's user name
    Screens.await(assets, "1 item");
    Screens.await(assets, "LAPTOP-ANN");
  }

  /** J21: the owner, machine and asset chosen in their pickers, a priority, a parent category and a select field's value are saved. */
  @Test
  public void theChosenOwnerMachineAssetPriorityAndCategoryAreSaved() throws Exception {
    ExistingTicketActivity screen = open(1);
    pick(screen, R.id.ticketOwnerItem, TicketChooseUsersActivity.class, "Bob Brown");
    pick(screen, R.id.ticketMachineItem, TicketMachineChoiceActivity.class, "MAC-BOB");
    pick(screen, R.id.ticketAssetItem, AssetChooseAssetActivity.class, "Data Center");
    Screens.await(screen, "Bob Brown");
    screen.findViewById(R.id.ticketPriorityItem).performClick();
    Screens.choose(screen, "Low");
    Screens.clickable(Screens.await(screen, "Department")).performClick(); // a select field: Sales, IT, HR
    Screens.choose(screen, "HR");
    screen.findViewById(R.id.ticketCategoryItem).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The category list is taken from the dialog fragment tagged "ChoiceDialog". The idle call
    // before it lets that fragment attach.
    ListView categories = ((TicketCategoryChoiceDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChoiceDialog")).listView;
    View hardware = Screens.find(categories, "Hardware"); // Hardware::Laptop's parent
    // Clicks the parent row itself, so a parent category, not a leaf, is what gets saved.
    categories.performItemClick(hardware, categories.getPositionForView(hardware), 0);
    save(screen);

    Ticket2 saved = open(1).viewState.currentTicket;
    // All six values are joined into one string, so a failure shows them together; custom_1 holds
    // the Department select field.
    assertEquals("Bob Brown / MAC-BOB / Data Center / Low / Hardware / HR", saved.owner.fullName + " / " + saved.machine.displayName
        + " / " + saved.asset.displayName + " / " + saved.priority.displayName + " / " + saved.category.displayName + " / " + saved.getString("custom_1"));
  }

  /** Taps row on the ticket screen and hands it the choice made in the picker it opens. */
  static void pick(Activity screen, int row, Class<? extends Activity> picker, String choice) throws Exception {
    // Clicks the row, then takes the picker request the screen recorded.
    screen.findViewById(row).performClick();
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    Activity list = Robolectric.buildActivity(picker, asked.intent).setup().get();
    Screens.tapRow(list, choice);
    // The picker's own result code and intent are passed back, so whether the choice counts is
    // decided by the picker, not the test.
    shadowOf(screen).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
  }
}
