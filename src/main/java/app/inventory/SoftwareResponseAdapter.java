/*
 * Binds a SoftwareDetailsTask to handleSoftwareResponse as the callback for the "base" step of the
 * three-step path. It checks that the response and key are not null, then forwards the response,
 * previous object and key unchanged. The Object-typed invoke casts its arguments and delegates to
 * the typed invoke.
 */
package app.inventory;

import app.net.HttpResponse;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class SoftwareResponseAdapter extends FunctionReference implements Function3 {
   @Override
   public Object invoke(Object response, Object previous, Object key) {
      return this.invoke((HttpResponse)response, (JSONObject)previous, (String)key);
   }

   public final JSONObject invoke(HttpResponse response, JSONObject previous, String key) {
      Intrinsics.checkNotNullParameter(response, "p0");
      Intrinsics.checkNotNullParameter(key, "p2");
      // If the adapter was built with anything other than a SoftwareDetailsTask, this cast throws
      // ClassCastException.
      return SoftwareDetailsTask.handleSoftwareResponse((SoftwareDetailsTask)this.receiver, response, previous, key);
   }

   public SoftwareResponseAdapter(Object receiver) {
      super(3, receiver, SoftwareDetailsTask.class, "handleSoftwareResponse", "handleSoftwareResponse(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
   }
}
