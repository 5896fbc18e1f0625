/*
 * Signs in as a user who may only read managed installs and checks the machine list of one
 * install. setUp clears the application's static stores, binds the host services, starts a server,
 * signs in, and enters a code in the two-factor dialog, then waits until sign-in starts its next
 * activity. The test opens the managed installs list, picks an install, follows its machines
 * button, and reads the mark in each machine's row.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.await;
import static testing.Screens.idleUntil;
import static testing.Screens.tapRow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import testing.AppTestRunner;
import testing.Host;
import testing.Session;

/** J43: a user who may only read managed installs browses the machines of one. */
@RunWith(AppTestRunner.class)
public class ManagedInstallBrowseTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    // Services are bound before the sign-in screen opens against a freshly started server, whose
    // address Host.startServer returns.
    Host.bindServices(RuntimeEnvironment.getApplication());
    LoginActivity screen = Session.openSignIn(RuntimeEnvironment.getApplication(), Host.startServer());
    Session.signIn(screen, "jsmith", "tech123"); // managed installs: read
    // Waits until a TextEditDialogFragment exists and its dialog has been created, since the code
    // can only be typed once the dialog is there.
    idleUntil(() -> screen.getSupportFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof TextEditDialogFragment && ((TextEditDialogFragment) f).getDialog() != null));
    // Every such fragment gets the same code and its positive button. A later dialog of the same
    // type would therefore be filled in too.
    for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
      if (f instanceof TextEditDialogFragment) {
        AlertDialog code = (AlertDialog) ((TextEditDialogFragment) f).getDialog();
        ((EditText) code.findViewById(R.id.dialogEditText)).setText("246810");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      }
    }
    // Sign-in is done once it starts its next activity. That intent is only peeked at, because the
    // test builds its own activity.
    idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
  }

  @Test
  public void browseShowsWhichMachinesTheInstallTargets() throws Exception {
    AllManagedInstallsMasterDetailActivity a =
        Robolectric.buildActivity(AllManagedInstallsMasterDetailActivity.class).setup().get();
    tapRow(a, "Google Chrome");
    // Waits for text from the chosen install's detail, so the machines button belongs to the
    // install just tapped.
    await(a, "/silent");
    a.findViewById(R.id.deployment_machines).performClick();
    Intent intent = shadowOf(a).getNextStartedActivity();
    assertEquals(ManagedInstallBrowseMachinesActivity.class.getName(), intent.getComponent().getClassName());
    ManagedInstallBrowseMachinesActivity browse =
        Robolectric.buildActivity(ManagedInstallBrowseMachinesActivity.class, intent).setup().get();
    assertEquals(View.VISIBLE, marker(browse, "LAPTOP-ANN"));
    // A machine the install does not target keeps its mark invisible rather than gone, so the
    // mark's space stays in the row.
    assertEquals(View.INVISIBLE, marker(browse, "SRV-FILE01"));
  }

  /** The visibility of the targeted-machine mark in the row that shows name. */
  static int marker(ManagedInstallBrowseMachinesActivity browse, String name) throws InterruptedException {
    // Climbs from the view showing name through its parents until one contains controlIcon, taken
    // as that machine's row.
    View row = await(browse, name);
    while (row.findViewById(R.id.controlIcon) == null) row = (View) row.getParent();
    return row.findViewById(R.id.controlIcon).getVisibility();
  }
}
