/*
 * Checks the screens that a machine's detail leads to: its tickets, its alerts, its compatible
 * managed installs, a script run on it, and a new ticket preset with it. Each test opens the
 * machine with MachinesTest.open and triggers a row or a menu item. It then builds the next screen
 * with next, which turns the intent the machine screen started into a running activity. next is
 * public and static, so the software, machines and install tests use it to follow navigation too.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.await;
import static testing.Screens.find;
import static testing.Screens.idleUntil;
import static testing.Screens.tapRow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivityMD;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.model2.InventoryBase;
import app.servicedesk.ui.QueuePatternDialogFragment;
import testing.AppTestRunner;
import testing.Session;

/** J41: from a machine, its tickets, its alerts, a new ticket, its compatible managed installs and its scripts. */
@RunWith(AppTestRunner.class)
public class MachineRelatedTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  /** Starts the screen the machine screen asked for, as Android would. */
  public static Activity next(Activity from) throws Exception {
    // getNextStartedActivity removes the intent from the shadow's queue, so each navigation can be
    // followed only once.
    Intent intent = shadowOf(from).getNextStartedActivity();
    // The target class comes from the intent's component name, so one helper serves every screen;
    // asSubclass throws if that class is not an Activity.
    return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
  }

  @Test
  public void openTicketsRowListsTheMachinesTickets() throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    // Waits for the machine's notes text, so its rows are filled before the click.
    await(a, "Loaner while repaired");
    a.findViewById(R.id.open_tickets).performClick();
    Activity tickets = next(a);
    await(tickets, "Laptop does not boot");
    // The absence of another machine's ticket shows the list is filtered to this machine and not
    // every ticket.
    assertNull(find(tickets.getWindow().getDecorView(), "Install design software")); // MAC-BOB's
  }

  @Test
  public void alertsRowListsTheMachinesAlerts() throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    a.findViewById(R.id.alerts).performClick();
    Activity alerts = next(a);
    await(alerts, "CPU above 95%");
    assertNull(find(alerts.getWindow().getDecorView(), "Drive C:")); // SRV-FILE01's
  }

  @Test
  public void managedInstallMenuListsTheCompatibleInstalls() throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    // The menu item is clicked only once it has become visible.
    idleUntil(() -> shadowOf(a).getOptionsMenu().findItem(R.id.menu_managed_install).isVisible());
    shadowOf(a).clickMenuItem(R.id.menu_managed_install);
    await(next(a), "Google Chrome");
  }

  @Test
  public void runScriptMenuRunsAScriptOnTheMachine() throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    idleUntil(() -> shadowOf(a).getOptionsMenu().findItem(R.id.menu_run_script).isVisible());
    shadowOf(a).clickMenuItem(R.id.menu_run_script);
    Activity scripts = next(a);
    tapRow(scripts, "Clear browser cache");
    await(scripts, "Deletes cached browser files.");
    // The detail fragment is read from the master-detail activity's field, so the cast requires
    // the scripts screen to be that activity.
    ScriptDetailFragment detail = (ScriptDetailFragment) ((ScriptSummariesActivityMD) scripts).detailFragment;
    View run = detail.getView().findViewById(R.id.script_run_now);
    // The button is clicked only when it is both shown and enabled.
    idleUntil(() -> run.isShown() && run.isEnabled());
    // The script runs on the machine it was opened from, which its detail names.
    assertEquals(View.VISIBLE, detail.script_device_details.getVisibility());
    assertEquals("LAPTOP-ANN", detail.script_device_details.getValue());
    run.performClick();
    idleUntil(() -> detail.actionCode == 1); // the server started it on this one machine
  }

  @Test
  public void createTicketMenuOpensANewTicketForTheMachine() throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    idleUntil(() -> shadowOf(a).getOptionsMenu().findItem(R.id.machine_menu_create_ticket).isVisible());
    shadowOf(a).clickMenuItem(R.id.machine_menu_create_ticket);
    // The queue-choice dialog is found by its fragment tag. The test waits for it to be added
    // before reading its list.
    String tag = "com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.ChoiceDialog";
    idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
    ListView queues = ((QueuePatternDialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).listView;
    idleUntil(() -> find(queues, "Standard ticket") != null);
    View row = find(queues, "Standard ticket");
    while (row.getParent() != queues) row = (View) row.getParent();
    queues.performItemClick(row, queues.getPositionForView(row), 0);
    NewTicketActivity ticket = (NewTicketActivity) next(a);
    // The new ticket and its machine are filled in after the screen starts, so the test waits for
    // both before reading the name.
    idleUntil(() -> ticket.viewState.currentTicket != null && ticket.viewState.currentTicket.machine != null);
    assertEquals("LAPTOP-ANN", ((InventoryBase) ticket.viewState.currentTicket.machine).displayName);
  }
}
