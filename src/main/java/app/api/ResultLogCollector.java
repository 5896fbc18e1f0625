/*
 * Records each RequestQueue result as one JSON object appended to a shared JSONArray, keyed by the
 * request URL. The outcome decides the other fields: a 200 success stores its parsed body, any
 * other success its status message and raw body, a failure its exception text, and an unsupported
 * call a fixed error message. Results of any other type add nothing to the array.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.util.RequestQueue;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.Pair;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class ResultLogCollector extends Lambda implements Function1 {
   public final JSONArray log;

   @Override
   public Object invoke(Object resultArg) {
      RequestQueue.CallResult result = (RequestQueue.CallResult)resultArg;
      Intrinsics.checkNotNullParameter(result, "result");
      JSONArray target;
      if(result instanceof RequestQueue.CallResult.Success && ((RequestQueue.CallResult.Success)result).response.statusCode == 200) {
         // The object form of the body is preferred; the array form is stored only when no JSON
         // object was parsed.
         Object body = ((RequestQueue.CallResult.Success)result).response.json;
         if(body == null) {
            body = ((RequestQueue.CallResult.Success)result).response.jsonArray;
         }

         target = this.log;
         Map entry = MapsKt.mapOf(new Pair[]{new Pair<>("url", result.url), new Pair<>("response", body)});
         target.put(new JSONObject(entry));
      } else if(result instanceof RequestQueue.CallResult.Success) {
         target = this.log;
         Map entry = MapsKt.mapOf(new Pair[]{new Pair<>("url", result.url), new Pair<>("error", ((RequestQueue.CallResult.Success)result).response.statusMessage), new Pair<>("response", ((RequestQueue.CallResult.Success)result).response.body)});
         target.put(new JSONObject(entry));
      } else if(result instanceof RequestQueue.CallResult.Failure) {
         target = this.log;
         Map entry = MapsKt.mapOf(new Pair[]{new Pair<>("url", result.url), new Pair<>("exception", ((RequestQueue.CallResult.Failure)result).error.toString())});
         target.put(new JSONObject(entry));
      } else if(result instanceof RequestQueue.CallResult.Unsupported) {
         target = this.log;
         Map entry = MapsKt.mapOf(new Pair[]{new Pair<>("url", result.url), new Pair<>("error", "API call not supported by server")});
         target.put(new JSONObject(entry));
      }

      return Unit.INSTANCE;
   }

   public ResultLogCollector(JSONArray log) {
      super(1);
      this.log = log;
   }
}
