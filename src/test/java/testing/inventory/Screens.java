package testing.inventory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for and tapping what a screen shows. */
public final class Screens {
  private Screens() {}

  /** The shown TextView under v whose text is text, or null. */
  public static TextView find(View v, String text) {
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
  public static void idleUntil(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }

  /** Waits until the screen shows text; returns its view. */
  public static TextView await(Activity a, String text) throws InterruptedException {
    idleUntil(() -> find(a.getWindow().getDecorView(), text) != null);
    return find(a.getWindow().getDecorView(), text);
  }

  /** Taps the row that shows text, in the list that holds it. */
  public static void tapRow(Activity a, String text) throws InterruptedException {
    View row = await(a, text);
    while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
    ListView list = (ListView) row.getParent();
    int position = list.getPositionForView(row);
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
  }
}
