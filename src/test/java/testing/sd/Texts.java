/*
 * Gathers, depth-first in child order, the non-empty text of each TextView that has the given id
 * or lies under a view with it.
 */
package testing.sd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts a screen shows in the views with one id (list rows, value items). */
public final class Texts {
  private Texts() {}

  public static List<String> of(View root, int id) {
    List<String> out = new ArrayList<>();
    collect(root, id, false, out);
    return out;
  }

  private static void collect(View view, int id, boolean inside, List<String> out) {
    // Once set, the flag is passed down, so every text inside a matching row counts; empty texts
    // are skipped.
    inside |= view.getId() == id;
    if (inside && view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), id, inside, out);
      }
    }
  }
}
