/*
 * Maps one JSONObject to a fresh InventoryBase by letting JsonParsers.fillComputerInfo populate
 * it, passing through the includeDetails flag fixed at construction on every call.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.json.JsonParsers;
import app.model2.InventoryBase;
import org.json.JSONObject;

public final class IncludeDetailsMapper extends Lambda implements Function1 {
   public final boolean includeDetails;

   @Override
   public Object invoke(Object jsonArg) {
      JSONObject json = (JSONObject)jsonArg;
      // A null JSON argument is rejected here with Kotlin's null-parameter exception before any
      // parsing starts.
      Intrinsics.checkNotNullParameter(json, "it");
      InventoryBase inventory = new InventoryBase();
      JsonParsers.fillComputerInfo(json, inventory, this.includeDetails);
      return inventory;
   }

   public IncludeDetailsMapper(boolean includeDetails) {
      super(1);
      this.includeDetails = includeDetails;
   }
}
