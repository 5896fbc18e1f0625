package testing.assets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import testing.Host;

/** What a user sees on a screen, and waiting for it while the app's timers and requests run. */
public final class Screens {
  private Screens() {}

  /** The first view under v showing text (a TextView containing it), or null. */
  public static View find(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Waits (the main looper's clock moving on too, for the screens' delayed loads) until a shows text. */
  public static View waitFor(Activity a, String text) throws InterruptedException {
    View root = a.getWindow().getDecorView();
    try {
      Host.idleUntil(() -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(root, text) != null;
      }, 10000);
    } catch (AssertionError e) {
      throw new AssertionError("\"" + text + "\" not shown; the screen shows:" + texts(root, new StringBuilder()));
    }
    return find(root, text);
  }

  /** The shown texts under v, each in brackets. */
  public static StringBuilder texts(View v, StringBuilder out) {
    if (v instanceof TextView && v.isShown()) out.append(" [").append(((TextView) v).getText()).append(']');
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    return out;
  }
}
