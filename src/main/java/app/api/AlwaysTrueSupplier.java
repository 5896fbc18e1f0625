package app.api;

import d8.a_2;
import e8.h_2;

/**
 * Stateless supplier whose b returns true on every call; use the shared instance.
 */
public final class AlwaysTrueSupplier extends h_2 implements a_2 {
   public static final AlwaysTrueSupplier instance;

   @Override
   public final Object b() {
      return Boolean.valueOf(true);
   }

   static {
      AlwaysTrueSupplier supplier = new AlwaysTrueSupplier();
      instance = supplier;
   }

   public AlwaysTrueSupplier() {
      super(0);
   }
}
