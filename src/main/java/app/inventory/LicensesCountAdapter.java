package app.inventory;

import app.net.HttpResponse;
import java.util.Objects;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

/**
 * Handler for the "licenses_count" step. It adds to the object passed as previous, so values
 * already stored there are kept.
 */
public final class LicensesCountAdapter extends FunctionReference implements Function3 {
   @Override
   public Object invoke(Object response, Object previous, Object key) {
      return this.invoke((HttpResponse)response, (JSONObject)previous, (String)key);
   }

   // Stores the "Count" of the response under the given key.
   public final JSONObject invoke(HttpResponse response, JSONObject previous, String key) {
      try {
         Intrinsics.checkNotNullParameter(response, "p0");
         Intrinsics.checkNotNullParameter(key, "p2");
         // Fails at once if the adapter was built without its task.
         Objects.requireNonNull((SoftwareDetailsTask)this.receiver);
         // No result exists yet when this runs first, so an empty object is started.
         if(previous == null) {
            previous = new JSONObject();
         }

         // A missing or non-numeric "Count" makes getLong throw JSONException. The catch below
         // rethrows it unchanged.
         previous.put(key, response.body.getLong("Count"));
         return previous;
      } catch (Throwable thrown) {
         // Passes the checked JSONException on without declaring it and without wrapping it.
         throw sneakyThrow(thrown);
      }
   }

   public LicensesCountAdapter(Object receiver) {
      super(3, receiver, SoftwareDetailsTask.class, "handleCountResponse", "handleCountResponse(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked, so the original throwable propagates as it is.
      throw (T) thrown;
   }
}
