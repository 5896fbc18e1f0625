package app.api;

import app.model2.InventoryBase;
import d8.l_2;
import e8.h_2;
import org.json.JSONObject;
import p6.a_2;

/**
 * Maps each JSON object to an InventoryBase through InventoryBase.parse; one shared instance
 * serves all callers.
 */
public final class ParsedResponseMapper extends h_2 implements l_2 {
   public static final ParsedResponseMapper instance = new ParsedResponseMapper();

   @Override
   public final Object j(Object jsonArg) {
      JSONObject json = (JSONObject)jsonArg;
      a_2.f(json, "it");
      InventoryBase empty = InventoryBase.EMPTY;
      return InventoryBase.parse(json);
   }

   public ParsedResponseMapper() {
      super(1);
   }
}
