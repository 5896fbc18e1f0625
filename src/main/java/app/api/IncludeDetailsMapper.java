package app.api;

import app.json.JsonParsers;
import app.model2.InventoryBase;
import d8.l_2;
import e8.h_2;
import org.json.JSONObject;
import p6.a_2;

/**
 * Maps each JSON object to a new InventoryBase; includeDetails is passed to fillComputerInfo for
 * every object.
 */
public final class IncludeDetailsMapper extends h_2 implements l_2 {
   public final boolean includeDetails;

   @Override
   public final Object j(Object jsonArg) {
      JSONObject json = (JSONObject)jsonArg;
      a_2.f(json, "it");
      InventoryBase inventory = new InventoryBase();
      JsonParsers.fillComputerInfo(json, inventory, this.includeDetails);
      return inventory;
   }

   public IncludeDetailsMapper(boolean includeDetails) {
      super(1);
      this.includeDetails = includeDetails;
   }
}
