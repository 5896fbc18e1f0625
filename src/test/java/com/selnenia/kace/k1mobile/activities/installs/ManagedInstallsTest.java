/*
 * Drives the managed-install screens through Robolectric with an admin session. It covers the
 * install list and one install's detail, the machine-selection screen reached from that detail,
 * and the same install reached from a machine's compatible-installs menu. selectMachines is the
 * shared path into the selection screen. The save tests call it a second time after saving, to see
 * what the server kept rather than what the first screen still holds.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.await;
import static testing.Screens.find;
import static testing.Screens.idleUntil;
import static testing.Screens.tapRow;

import android.app.Activity;
import android.content.Intent;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.selnenia.kace.k1mobile.activities.inventory.MachineRelatedTest;
import com.selnenia.kace.k1mobile.activities.inventory.MachinesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.AppTestRunner;
import testing.Session;

/** J42, J44: the managed installs list, one install's details, and the machines it targets changed (from the install or from a machine). */
@RunWith(AppTestRunner.class)
public class ManagedInstallsTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  @Test
  public void listShowsTheInstallsAndATapShowsOne() throws Exception {
    AllManagedInstallsMasterDetailActivity a =
        Robolectric.buildActivity(AllManagedInstallsMasterDetailActivity.class).setup().get();
    tapRow(a, "Google Chrome");
    // The test passes on this detail text appearing after the tap; there is no separate assertion.
    await(a, "/silent");
  }

  /**
   * Builds a new list and a new selection screen on every call, so a call made after a save
   * reflects the server's state.
   */
  static ManagedInstallSelectMachinesActivity selectMachines() throws Exception {
    AllManagedInstallsMasterDetailActivity a =
        Robolectric.buildActivity(AllManagedInstallsMasterDetailActivity.class).setup().get();
    tapRow(a, "Google Chrome");
    await(a, "/silent");
    a.findViewById(R.id.deployment_machines).performClick();
    // The detail starts the machine picker for a result, so its intent is read from the for-result
    // queue. Building the activity from that intent gives it the extras the app passed.
    Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
    return Robolectric.buildActivity(ManagedInstallSelectMachinesActivity.class, intent).setup().get();
  }

  @Test
  public void machinesAddedAndRemovedAreSavedOnTheServer() throws Exception {
    ManagedInstallSelectMachinesActivity select = selectMachines();
    tapRow(select, "MAC-BOB"); // selected tab: taken out
    // Index 1 switches from the tab of machines already selected to the tab of compatible ones,
    // where a tap adds a machine.
    select.tabFragment.mTabHost.setCurrentTab(1);
    tapRow(select, "SRV-FILE01"); // compatible tab: taken in
    shadowOf(select).clickMenuItem(R.id.menu_save);
    String saved = select.getString(R.string.toast_changes_saved);
    // Saving is not finished when the click returns, so the test idles until the saved toast is
    // the latest toast.
    idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

    ManagedInstallSelectMachinesActivity again = selectMachines();
    await(again, "SRV-FILE01");
    await(again, "LAPTOP-ANN");
    // The reopened screen must list the kept machine and the added one, and no longer the removed
    // one.
    assertNull(find(again.getWindow().getDecorView(), "MAC-BOB"));
  }

  @Test
  public void machinesOnlyTakenOutAreRemovedOnTheServer() throws Exception {
    ManagedInstallSelectMachinesActivity select = selectMachines();
    tapRow(select, "LAPTOP-ANN"); // nothing added: the removal is sent on its own
    shadowOf(select).clickMenuItem(R.id.menu_save);
    String saved = select.getString(R.string.toast_changes_saved);
    idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

    ManagedInstallSelectMachinesActivity again = selectMachines();
    await(again, "MAC-BOB");
    assertNull(find(again.getWindow().getDecorView(), "LAPTOP-ANN"));
  }

  @Test
  public void aMachineIsAddedFromItsCompatibleInstalls() throws Exception {
    MachineActivity machine = MachinesTest.open(2, "SRV-FILE01");
    // The menu item is clicked only once it is visible, after the machine screen has loaded.
    idleUntil(() -> shadowOf(machine).getOptionsMenu().findItem(R.id.menu_managed_install).isVisible());
    shadowOf(machine).clickMenuItem(R.id.menu_managed_install);
    Activity installs = MachineRelatedTest.next(machine);
    tapRow(installs, "Google Chrome");
    // The detail's button label is the add text followed by the machine name. After the click it
    // must read as the remove text, which shows the machine was added to the install.
    await(installs, installs.getString(R.string.miDetailDeployToAddComputer) + " SRV-FILE01");
    installs.findViewById(R.id.add_remove_machine).performClick();
    await(installs, installs.getString(R.string.miDetailDeployToRemoveComputer) + " SRV-FILE01");
  }
}
