/*
 * Robolectric tests for the script screens: the script list, the script search, one script's
 * details, and a run started on machines picked in a second screen. Before each test, setUp clears
 * the application's static stores and signs in as admin. Screens never launch each other here.
 * Each test reads the intent one screen recorded as started and builds the next activity from it
 * by hand. The run test also feeds the machine picker's result intent back into the detail screen
 * itself.
 */
package com.selnenia.kace.k1mobile.activities.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.await;
import static testing.Screens.find;
import static testing.Screens.idleUntil;
import static testing.Screens.tapRow;

import android.app.Activity;
import android.content.Intent;

import com.kace.k1mobile.R;
import org.robolectric.shadows.ShadowActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.search.SearchScriptsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.Session;

/** J45, J46: the scripts, one script's details and a script run on chosen machines. */
@RunWith(AppTestRunner.class)
public class ScriptsTest {
  /**
   * The extra the detail screen's result intent is read under, as an int. The default of -1 makes
   * a missing extra fail the count check instead of passing as zero.
   */
  static final String RUN = "com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity.run_id";

  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    // Every test here starts signed in as admin.
    Session.login("admin", "admin123");
  }

  /**
   * Taps the named row, takes the intent the list recorded as started, and builds the detail
   * activity from that intent. The detail screen therefore gets exactly the extras the list put
   * there.
   */
  static ScriptDetailActivity openDetail(ScriptSummariesActivity list, String name) throws InterruptedException {
    tapRow(list, name);
    Intent detail = shadowOf(list).getNextStartedActivity();
    return Robolectric.buildActivity(ScriptDetailActivity.class, detail).setup().get();
  }

  @Test
  public void listShowsJobAndPolicyScriptsAndATapShowsOne() throws Exception {
    ScriptSummariesActivity a = Robolectric.buildActivity(ScriptSummariesActivity.class).setup().get();
    // A seeded script is awaited first, so the null check below runs against a loaded list and not
    // an empty one.
    await(a, "Clear browser cache");
    assertNull(find(a.getWindow().getDecorView(), "Collect logs (draft)")); // its type is neither job, policy nor hidden
    ScriptDetailActivity detail = openDetail(a, "Restart print spooler");
    await(detail, "Restarts the Spooler service.");
  }

  @Test
  public void aSearchListsTheMatchingScripts() throws Exception {
    // "spooler" matches "Restart print spooler" but not "Clear browser cache", which the test then
    // expects to be absent.
    Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchScriptsActivity.class).putExtra("query", "spooler");
    SearchScriptsActivity a = Robolectric.buildActivity(SearchScriptsActivity.class, search).setup().get();
    // The match is awaited before the absence check, so that check runs against loaded results.
    await(a, "Restart print spooler");
    assertNull(find(a.getWindow().getDecorView(), "Clear browser cache"));
  }

  @Test
  public void aScriptRunsOnTheChosenMachines() throws Exception {
    ScriptSummariesActivity list = Robolectric.buildActivity(ScriptSummariesActivity.class).setup().get();
    ScriptDetailActivity detail = openDetail(list, "Restart print spooler");
    await(detail, "Restarts the Spooler service.");
    assertFalse(detail.findViewById(R.id.script_run_now).isEnabled()); // no machine chosen yet
    detail.findViewById(R.id.script_select_devices).performClick();
    // The same recorded request intent builds the picker and is later handed back with the
    // picker's result, which pairs the result with the request.
    ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
    ScriptMachineSelectActivity select = Robolectric.buildActivity(ScriptMachineSelectActivity.class, request.intent).setup().get();
    // Switches to the second tab, whose rows carry the machine names tapped next.
    select.tabFragment.mTabHost.setCurrentTab(1);
    tapRow(select, "SRV-FILE01");
    tapRow(select, "LAPTOP-ANN");
    shadowOf(select).clickMenuItem(R.id.menu_save);
    select.onBackPressed();
    // The picker's result is delivered by hand with RESULT_OK, because Robolectric does not return
    // it on its own.
    shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    detail.findViewById(R.id.script_select_devices).performClick(); // opened again, both stay chosen
    ScriptMachineSelectActivity again = Robolectric.buildActivity(ScriptMachineSelectActivity.class,
        shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    // The second picker is built from the detail screen's new request. Seeing two selected ids
    // there shows the earlier choice travelled in that intent.
    idleUntil(() -> again.tabFragment.appState.selectedIds.size() == 2);

    detail.findViewById(R.id.script_run_now).performClick();
    // Run now answers through the detail screen's result intent; the wait lasts until that intent
    // is set.
    idleUntil(() -> shadowOf(detail).getResultIntent() != null);
    assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra(RUN, -1)); // started on both machines
  }
}
