/*
 * An ArrayList of Long filled from the given list's elements.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

public final class LongList extends ArrayList<Long> {
   public LongList(List<Long> list) {
      super(list);
   }
}
