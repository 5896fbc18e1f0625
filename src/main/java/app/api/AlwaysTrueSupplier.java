/*
 * Provides one shared no-argument Kotlin function whose invoke always returns Boolean true, built
 * once when the class loads.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
public final class AlwaysTrueSupplier extends Lambda implements Function0 {
   public static final AlwaysTrueSupplier instance;

   @Override
   public Object invoke() {
      return Boolean.valueOf(true);
   }

   static {
      AlwaysTrueSupplier supplier = new AlwaysTrueSupplier();
      instance = supplier;
   }

   public AlwaysTrueSupplier() {
      // Arity 0 tells the Kotlin Lambda base class this function takes no arguments.
      super(0);
   }
}
