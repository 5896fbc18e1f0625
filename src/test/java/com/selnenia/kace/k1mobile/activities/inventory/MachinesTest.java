package com.selnenia.kace.k1mobile.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;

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

/** J36, J37, J39, J40: the machine list, a machine's details, its notes and a forced check-in. */
@RunWith(AppTestRunner.class)
public class MachinesTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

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
  }

  @Test
  public void editedNotesAreSavedOnTheServer() throws Exception {
    MachineActivity a = open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    a.findViewById(R.id.notes).performClick();
    idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("EditMachineNotes") != null);
    answer(a, "EditMachineNotes", "Back with Ann");
    await(a, "Back with Ann");

    MachineActivity again = open(1, "LAPTOP-ANN");
    await(again, "Back with Ann");
  }

  @Test
  public void forcedCheckInIsConfirmed() throws Exception {
    MachineActivity a = open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    shadowOf(a).clickMenuItem(R.id.menu_force_update);
    String requested = a.getString(R.string.force_update_requested);
    idleUntil(() -> requested.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void forcedCheckInOfAMachineWithoutAgentConnectionShowsAnError() throws Exception {
    MachineActivity a = open(3, "MAC-BOB");
    await(a, "MacBook Pro");
    shadowOf(a).clickMenuItem(R.id.menu_force_update);
    idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }
}
