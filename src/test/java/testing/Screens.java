package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waiting for, finding and tapping what a screen shows. Unlike Host.idleUntil, the main looper's
 * clock moves on with the wait, so the screens' delayed steps (the ticket screen loads 250 ms after
 * it starts, a typed comment is taken after a second's pause) run as they would on a device.
 */
public final class Screens {
  private Screens() {}

  /** Runs the main looper, its clock moving on, until done holds, or fails. */
  public static void idleUntil(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }

  /** The visible TextView under v whose text is text (else the first that contains it), or null. */
  public static TextView find(View v, String text) {
    TextView whole = find(v, text, true);
    return whole != null ? whole : find(v, text, false);
  }

  private static TextView find(View v, String text, boolean whole) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView) {
      String shown = ((TextView) v).getText().toString();
      if (whole ? shown.equals(text) : shown.contains(text)) return (TextView) v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = find(((ViewGroup) v).getChildAt(i), text, whole);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** The view that takes the taps of shown: shown itself or the nearest view around it with a click listener. */
  public static View clickable(View shown) {
    while (!shown.hasOnClickListeners()) shown = (View) shown.getParent();
    return shown;
  }

  /** Waits until the screen shows text; returns its view. On time-out, tells what it shows. */
  public static TextView await(Activity a, String text) throws InterruptedException {
    View root = a.getWindow().getDecorView();
    try {
      idleUntil(() -> find(root, text) != null);
    } catch (AssertionError e) {
      throw new AssertionError("\"" + text + "\" not shown; the screen shows:" + texts(root));
    }
    return find(root, text);
  }

  /** The shown texts under v, each in brackets. */
  public static String texts(View v) {
    StringBuilder out = new StringBuilder();
    if (v instanceof TextView && v.isShown()) out.append(" [").append(((TextView) v).getText()).append(']');
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out.toString();
  }

  /** Taps the row that shows text, in the list that holds it. */
  public static void tapRow(Activity a, String text) throws InterruptedException {
    View row = await(a, text);
    while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
    ListView list = (ListView) row.getParent();
    int position = list.getPositionForView(row);
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Presses OK in the dialog fragment shown under tag, after typing text into it if given. */
  public static void answer(FragmentActivity screen, String tag, String text) {
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    if (text != null) ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(text);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for the choice dialog and picks the item that reads text. */
  public static void choose(FragmentActivity screen, String text) throws InterruptedException {
    idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("ChoiceDialog") != null);
    AlertDialog choices = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
        .findFragmentByTag("ChoiceDialog")).getDialog();
    for (int i = 0; i < choices.getListView().getAdapter().getCount(); i++) {
      if (text.equals(String.valueOf(choices.getListView().getAdapter().getItem(i)))) {
        shadowOf(choices).clickOnItem(i);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
