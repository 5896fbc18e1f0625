/*
 * Builds a new Service from a record of the older machine-service endpoint by handing the JSON and
 * that Service to JsonParsers.fillServiceInfo. ServiceDetailsTask uses the shared INSTANCE when
 * session.retries is below 8.
 */
package app.inventory;

import app.json.JsonParsers;
import app.model2.Service;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.json.JSONObject;

public final class ServiceDetailLegacyMapper extends Lambda<Service> implements Function1<JSONObject, Service> {
   public static final ServiceDetailLegacyMapper INSTANCE = new ServiceDetailLegacyMapper();

   @Override
   public final Service invoke(JSONObject item) {
      Intrinsics.checkNotNullParameter(item, "it");
      Service service = new Service();
      JsonParsers.fillServiceInfo(item, service);
      return service;
   }

   public ServiceDetailLegacyMapper() {
      super(1);
   }
}
