/*
 * Fetches one service's details by serviceId, choosing between two endpoints based on
 * session.retries in the application's static dataStore. At 8 or above it calls the inventory
 * endpoint with a shaping parameter and maps the result through ServiceDetailMapper. Below 8 it
 * calls the machine-service endpoint with no parameters and maps through
 * ServiceDetailLegacyMapper. parse reads serviceId as it stands, so an unset id produces a path
 * ending in "/0".
 */
package app.inventory;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.model2.Service;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceDetailsTask extends RequestTask {
   public long serviceId;

   @Override
   public Object parse(NetworkTaskRunner runner) throws MalformedRequestException {
      Intrinsics.checkNotNullParameter(runner, "runner");
      AgentSettings session = K1MobileApplication.dataStore;
      if(session == null) {
         // Without stored session info the request is rejected before any network call.
         throw new MalformedRequestException("Session info not defined");
      }

      Object result;
      // API version 8 and later serve services from the inventory endpoint.
      if(session.retries >= 8) {
         result = this.fetchJson(runner, "/api/inventory/services/" + this.serviceId, MapsKt.mapOf(new Pair<>("shaping", "startup_programs all,label limited")), "Services", "getServiceDetails", ServiceDetailMapper.INSTANCE);
      } else {
         result = this.fetchJson(runner, "/api/machine/service/" + this.serviceId, MapsKt.emptyMap(), "", "getServiceDetails", ServiceDetailLegacyMapper.INSTANCE);
         // Only the legacy result gets this non-null check before the cast.
         Intrinsics.checkNotNullExpressionValue(result, "{\n            fetchDetai\u2026)\n            }\n        }");
      }

      // The cast holds because both mappers return a Service.
      return (Service)result;
   }

   public ServiceDetailsTask() {
      super(null, 1);
   }
}
