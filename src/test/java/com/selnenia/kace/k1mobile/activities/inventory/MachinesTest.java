/*
 * Checks the machine list, a machine's detail values and hardware screen, edited notes, and forced
 * check-ins. open builds MachineActivity from an intent carrying the entity id and name extras,
 * then waits for the name; other inventory and install tests use it as their way in. shows
 * compares ValueItemView values against expected text, then follows the hardware row with
 * MachineRelatedTest.next and checks the RAM there.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.AppTestRunner;
import testing.Session;

import static testing.Screens.answer;
import static testing.Screens.await;
import static testing.Screens.idleUntil;
import static testing.Screens.tapRow;

/** J36, J37, J39, J40: the machine list, a machine's details (connection, disks, memory, manual entry), its notes and a forced check-in. */
@RunWith(AppTestRunner.class)
public class MachinesTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  /**
   * The returned screen is awaited on name, so a name that doesn't match the machine with that id
   * makes the wait, not the id lookup, fail.
   */
  public static MachineActivity open(long id, String name) throws InterruptedException {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MachineActivity.class)
        .putExtra("EntityID", id).putExtra("EntityName", name);
    MachineActivity a = Robolectric.buildActivity(MachineActivity.class, intent).setup().get();
    await(a, name);
    return a;
  }

  @Test
  public void listShowsTheMachinesAndATapShowsOne() throws Exception {
    AllMachinesMasterDetailActivity a = Robolectric.buildActivity(AllMachinesMasterDetailActivity.class).setup().get();
    await(a, "MAC-BOB");
    tapRow(a, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    await(a, "Latitude 7440");
    // Disk values are compared in the order used, free, capacity: 355.9 GB used plus 120.5 GB free
    // gives the 476.4 GB capacity.
    shows(a, "Connected", "355.9 GB 120.5 GB 476.4 GB", "16384 MB", "9216 MB");
    shows(tapped("SRV-FILE01"), "Connected", "159.8 GB 80.2 GB 240.0 GB", "65536 MB", "40960 MB");
    shows(tapped("MAC-BOB"), "Disconnected", "283.3 GB 210.7 GB 494.0 GB", "32768 MB", "12288 MB");
  }

  /** The machine list (opened anew: a tap shows the machine in place of the list) after a tap on machine. */
  private static Activity tapped(String machine) throws Exception {
    AllMachinesMasterDetailActivity a = Robolectric.buildActivity(AllMachinesMasterDetailActivity.class).setup().get();
    tapRow(a, machine);
    return a;
  }

  /** The machine shown: agent-managed (manual entry No), its connection, disk (used, free, size) and RAM, then its Hardware row's RAM total and used. */
  private static void shows(Activity a, String connection, String disk, String ram, String ramUsed) throws Exception {
    // The RAM text is awaited first, so the rows have values before they are read.
    await(a, ram);
    assertEquals("No", value(a, R.id.manualEntry));
    assertEquals(connection, value(a, R.id.connection));
    // The three disk rows are joined with single spaces to match the one expected string.
    assertEquals(disk, value(a, R.id.used) + " " + value(a, R.id.free) + " " + value(a, R.id.capacity));
    a.findViewById(R.id.hardware).performClick();
    Activity hardware = MachineRelatedTest.next(a);
    await(hardware, ram);
    // On the hardware screen the total and used RAM are joined the same way. For the first machine
    // that gives "16384 MB 9216 MB".
    assertEquals(ram + " " + ramUsed, value(hardware, R.id.ramTotal) + " " + value(hardware, R.id.ramUsed));
  }

  private static String value(Activity a, int id) {
    // The cast fails if the id names a view that is not a ValueItemView.
    return ((ValueItemView) a.findViewById(id)).getValue();
  }

  @Test
  public void editedNotesAreSavedOnTheServer() throws Exception {
    MachineActivity a = open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    a.findViewById(R.id.notes).performClick();
    idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("EditMachineNotes") != null);
    // The dialog is answered only after its fragment has been added under that tag.
    answer(a, "EditMachineNotes", "Back with Ann");
    await(a, "Back with Ann");

    // Opening the machine a second time shows that the new notes come back from the server, not
    // only from the first screen.
    MachineActivity again = open(1, "LAPTOP-ANN");
    await(again, "Back with Ann");
  }

  @Test
  public void forcedCheckInIsConfirmed() throws Exception {
    MachineActivity a = open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    shadowOf(a).clickMenuItem(R.id.menu_force_update);
    String requested = a.getString(R.string.force_update_requested);
    // The request is sent after the click returns, so the test idles until the confirmation toast
    // appears.
    idleUntil(() -> requested.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void forcedCheckInOfAMachineWithoutAgentConnectionShowsAnError() throws Exception {
    MachineActivity a = open(3, "MAC-BOB");
    await(a, "MacBook Pro");
    shadowOf(a).clickMenuItem(R.id.menu_force_update);
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // For machine 3, which the list test shows as disconnected, an error dialog appears and no
    // toast is shown at all.
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }
}
