package flags;

import util.ColorUtils;

/** Values of the running VM; CommonUtils and DebugUtils give them as their defaults. */
public class CoreRuntime {
   @SuppressWarnings("unchecked")
   public static final Wrapper<CoreRuntime> SUPPLIER = ColorUtils.memoize(CoreRuntime::new);

   /** The most memory the VM will try to use, in bytes. */
   public long defaultValue() {
      return Runtime.getRuntime().maxMemory();
   }

   /** The size of a worker pool: one thread per available processor. */
   public int defaultPoolValue() {
      return Runtime.getRuntime().availableProcessors();
   }
}
