/*
 * Maps a JSONObject to an InventoryBase through InventoryBase.parse; the single shared instance
 * holds no state.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.model2.InventoryBase;
import org.json.JSONObject;

public final class ParsedResponseMapper extends Lambda implements Function1 {
   public static final ParsedResponseMapper instance = new ParsedResponseMapper();

   @Override
   public Object invoke(Object jsonArg) {
      JSONObject json = (JSONObject)jsonArg;
      // A null argument is rejected with Kotlin's null-parameter exception before parsing.
      Intrinsics.checkNotNullParameter(json, "it");
      InventoryBase empty = InventoryBase.empty;
      return InventoryBase.parse(json);
   }

   public ParsedResponseMapper() {
      super(1);
   }
}
