/*
 * Launches the app's launcher activity on a first start and works the licence dialog it shows: OK
 * stores license_agreed_to and opens sign-in, while Cancel stores nothing and finishes the
 * activity. launch checks that the launcher entry is InitialActivity, builds that activity through
 * its whole start-up and idles the main looper, so the dialog is up before a test reads it.
 */
package com.selnenia.kace.k1mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import app.prefs.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.Host;

/** J1: the EULA at the first start, and what its buttons do. */
@RunWith(AppTestRunner.class)
public class InitialActivityTest {
  Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Services are bound before each launch, ahead of the activity's start-up.
    Host.bindServices(app);
  }

  InitialActivity launch() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // Queries this package's MAIN/LAUNCHER entry and takes the first match.
    String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
    assertEquals(InitialActivity.class.getName(), launcher);
    InitialActivity activity = Robolectric.buildActivity(InitialActivity.class, main).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void acceptingTheEulaSavesItAndOpensSignIn() {
    InitialActivity activity = launch();
    Dialog eula = ShadowDialog.getLatestDialog();
    assertTrue(eula.isShowing());

    eula.findViewById(R.id.eula_button_ok).performClick();
    // Idling runs whatever the click left queued on the main looper before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(AccountManager.instance.getPreferences().getBoolean("license_agreed_to", false));
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void cancellingTheEulaLeavesWithoutSavingIt() {
    InitialActivity activity = launch();
    ShadowDialog.getLatestDialog().findViewById(R.id.eula_button_cancel).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Read with a false default, so a missing key also counts as not agreed.
    assertFalse(AccountManager.instance.getPreferences().getBoolean("license_agreed_to", false));
    assertTrue(activity.isFinishing());
  }
}
