package com.selnenia.kace.k1mobile.activities.inventory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.AppTestRunner;
import testing.Session;

/** J36, J37, J39, J40: the machine list, a machine's details, its notes and a forced check-in. */
@RunWith(AppTestRunner.class)
public class MachinesTest {
  @Before
  public void setUp() throws Exception {
    K1MobileApplication.sessionStore = null; // statics outlive the previous test's application
    K1MobileApplication.dataStore = null;
    Session.login("admin", "admin123");
  }

  static TextView find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = find(((ViewGroup) v).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Runs the main looper, its clock moving on (the screens post delayed loads), until done holds. */
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }

  static TextView await(Activity a, String text) throws InterruptedException {
    idleUntil(() -> find(a.getWindow().getDecorView(), text) != null);
    return find(a.getWindow().getDecorView(), text);
  }

  static MachineActivity open(long id, String name) throws InterruptedException {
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
    ListView list = a.findViewById(android.R.id.list);
    View row = (View) await(a, "LAPTOP-ANN").getParent();
    list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
    await(a, "Loaner while repaired");
    await(a, "Latitude 7440");
  }

  @Test
  public void editedNotesAreSavedOnTheServer() throws Exception {
    MachineActivity a = open(1, "LAPTOP-ANN");
    await(a, "Loaner while repaired");
    a.findViewById(R.id.notes).performClick();
    idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("EditMachineNotes") != null);
    AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("EditMachineNotes")).getDialog();
    ((EditText) dialog.findViewById(R.id.dialogEditText)).setText("Back with Ann");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
