/*
 * Checks the software lists a machine's detail opens: installed programs with their operating
 * systems, files and licences, patches, running processes, services and startup programs. Every
 * test goes through row, which opens machine 1 and follows one row to its list screen. Most tests
 * then tap an entry and wait for a value from its detail.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import static testing.Screens.await;
import static testing.Screens.tapRow;

import android.app.Activity;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;
import testing.Session;

/** J38: a machine's installed programs, patches, processes, services and startup programs. */
@RunWith(AppTestRunner.class)
public class MachineSoftwareTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  /** Opens LAPTOP-ANN and taps the row id, then the screen it starts. */
  static Activity row(int id) throws Exception {
    MachineActivity a = MachinesTest.open(1, "LAPTOP-ANN");
    // The row is clicked only after the machine's notes have shown, when the detail has loaded.
    await(a, "Loaner while repaired");
    a.findViewById(id).performClick();
    return MachineRelatedTest.next(a);
  }

  @Test
  public void anInstalledProgramShowsItsDetailsOperatingSystemsAndFiles() throws Exception {
    Activity list = row(R.id.installed);
    tapRow(list, "Google Chrome");
    await(list, "Browser");
    // The operating-systems and files rows are on the program's detail inside the list screen.
    // Each opens its own screen, followed with next.
    list.findViewById(R.id.operatingSystems).performClick();
    await(MachineRelatedTest.next(list), "macOS 15.1");
    list.findViewById(R.id.associatedFiles).performClick();
    await(MachineRelatedTest.next(list), "chrome_installer.exe");
  }

  @Test
  public void anInstalledProgramListsTheLicensesForIt() throws Exception {
    Activity list = row(R.id.installed);
    tapRow(list, "Microsoft 365 Apps");
    await(list, "Office");
    list.findViewById(R.id.licenses).performClick();
    await(MachineRelatedTest.next(list), "Microsoft 365 (50 seats)");
  }

  @Test
  public void installedPatchesAreListed() throws Exception {
    await(row(R.id.patches), "KB5046617 Cumulative Update");
  }

  @Test
  public void aRunningProcessShowsItsDetails() throws Exception {
    Activity list = row(R.id.running);
    tapRow(list, "explorer.exe");
    // Each doubled backslash is a Java escape, so the awaited text is a path with single
    // backslashes.
    await(list, "C:\\Windows\\explorer.exe");
  }

  @Test
  public void aServiceShowsItsDetails() throws Exception {
    Activity list = row(R.id.services);
    tapRow(list, "Spooler");
    await(list, "C:\\Windows\\System32\\spoolsv.exe");
  }

  @Test
  public void aStartupProgramShowsItsDetails() throws Exception {
    Activity list = row(R.id.startup);
    tapRow(list, "OneDrive");
    await(list, "C:\\Program Files\\Microsoft OneDrive\\OneDrive.exe");
  }
}
