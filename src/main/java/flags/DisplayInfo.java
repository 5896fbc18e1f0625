package flags;

import android.content.res.Resources;

import util.ColorUtils;

/** Display values of the device; ColorUtils gives the density as its default. */
public class DisplayInfo {
   @SuppressWarnings("unchecked")
   public static final Wrapper<DisplayInfo> SUPPLIER = ColorUtils.memoize(DisplayInfo::new);

   /** The display density in dots per inch. */
   public long displayValue() {
      return Resources.getSystem().getDisplayMetrics().densityDpi;
   }
}
