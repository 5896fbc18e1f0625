/*
 * Binds a SoftwareDetailsTask to handleSoftwareResponse for the single "base" step of the legacy
 * path. Because parse has set useContainer to false by then, the handler returns the whole
 * response JSON. The Object-typed invoke casts its arguments and delegates after the null checks
 * on response and key.
 */
package app.inventory;

import app.net.HttpResponse;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class SoftwareResponseLegacyAdapter extends FunctionReference implements Function3 {
   @Override
   public Object invoke(Object response, Object previous, Object key) {
      return this.invoke((HttpResponse)response, (JSONObject)previous, (String)key);
   }

   public final JSONObject invoke(HttpResponse response, JSONObject previous, String key) {
      Intrinsics.checkNotNullParameter(response, "p0");
      Intrinsics.checkNotNullParameter(key, "p2");
      // The previous object and key are forwarded without change.
      return SoftwareDetailsTask.handleSoftwareResponse((SoftwareDetailsTask)this.receiver, response, previous, key);
   }

   public SoftwareResponseLegacyAdapter(Object receiver) {
      super(3, receiver, SoftwareDetailsTask.class, "handleSoftwareResponse", "handleSoftwareResponse(Lcom/selnenia/kace/common/network/rest/HttpResponse;Lorg/json/JSONObject;Ljava/lang/String;)Lorg/json/JSONObject;", 0);
   }
}
