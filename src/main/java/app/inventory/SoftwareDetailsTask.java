/*
 * Loads one software title's details by softwareId as a multi-step request and turns the JSON from
 * executeSteps into an AppDetail. parse sets useContainer from session.retries before it builds
 * the steps. handleSoftwareResponse reads that field while the steps run, so this order is
 * required. With retries at 17 or above there are three steps: the software record, a licenses
 * count and an operating systems count, each tied to an adapter and a key. Otherwise a single
 * legacy step fetches the record.
 */
package app.inventory;

import app.api.NetworkTaskRunner;
import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.model2.AppDetail;
import app.net.HttpResponse;
import app.network.MalformedRequestException;
import app.network.MultiStepRequest;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoftwareDetailsTask extends MultiStepRequest {
   /**
    * Set by the caller before parse; it goes into the request paths and into the license and
    * operating system filters.
    */
   public long softwareId;
   /**
    * parse overwrites this field on every run, so any value set earlier has no effect.
    */
   public boolean useContainer;

   // Newer servers wrap the software record in a "Software" array.
   public static final JSONObject handleSoftwareResponse(SoftwareDetailsTask task, HttpResponse response, JSONObject previous, String key) {
      try {
         Objects.requireNonNull(task);
         // When useContainer is false, the whole response JSON is returned as the record.
         JSONObject result = response.json;
         String description;
         if(task.useContainer) {
            // A missing "Software" key or an empty array throws JSONException, which is rethrown
            // undeclared.
            result = result.getJSONArray("Software").getJSONObject(0);
            description = "container.getJSONObject(0)";
         } else {
            description = "baseJSON";
         }

         // The description string only labels the checked expression in the message raised if
         // result is null.
         Intrinsics.checkNotNullExpressionValue(result, description);
         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public Object parse(NetworkTaskRunner runner) throws MalformedRequestException, JSONException {
      Intrinsics.checkNotNullParameter(runner, "runner");
      AgentSettings session = K1MobileApplication.dataStore;
      if(session == null) {
         throw new MalformedRequestException("Session info not defined");
      }

      boolean container;
      // Example: retries 17 selects the three-step path; 16 selects the single legacy step.
      if(session.retries >= 17) {
         container = true;
      } else {
         container = false;
      }

      // This must be stored before executeSteps, because handleSoftwareResponse reads it to decide
      // whether to unwrap the "Software" array.
      this.useContainer = container;
      MultiStepRequest.Step[] steps;
      if(container) {
         steps = new MultiStepRequest.Step[3];
         String basePath = "/api/inventory/softwares/" + this.softwareId;
         Map baseParams = MapsKt.mapOf(new Pair<>("shaping", "software all,label limited,operating_systems limited"));
         SoftwareResponseAdapter baseHandler = new SoftwareResponseAdapter(this);
         steps[0] = new MultiStepRequest.Step(basePath, baseParams, "base", baseHandler);
         Pair[] licensePairs = new Pair[3];
         // Paging is capped at one entry; LicensesCountAdapter keeps only the response's "Count".
         licensePairs[0] = new Pair<>("paging", "limit 1 offset 0");
         String softwareIdText = String.valueOf(this.softwareId);
         licensePairs[1] = new Pair<>("appliesToSoftware", softwareIdText);
         licensePairs[2] = new Pair<>("shaping", "asset limited");
         Map licenseParams = MapsKt.mapOf(licensePairs);
         LicensesCountAdapter licensesHandler = new LicensesCountAdapter(this);
         steps[1] = new MultiStepRequest.Step("/api/asset/licenses", licenseParams, "licenses_count", licensesHandler);
         Pair[] systemPairs = new Pair[3];
         systemPairs[0] = new Pair<>("paging", "limit 1 offset 0");
         // Example: softwareId 42 gives the filter "software.id eq 42".
         String filter = "software.id eq " + this.softwareId;
         systemPairs[1] = new Pair<>("filtering", filter);
         systemPairs[2] = new Pair<>("shaping", "operating_system limited");
         Map systemParams = MapsKt.mapOf(systemPairs);
         OperatingSystemsCountAdapter systemsHandler = new OperatingSystemsCountAdapter(this);
         steps[2] = new MultiStepRequest.Step("/api/inventory/operating_systems", systemParams, "operating_systems_count", systemsHandler);
      } else {
         steps = new MultiStepRequest.Step[1];
         String basePath = "/api/software/" + this.softwareId;
         Map baseParams = MapsKt.emptyMap();
         SoftwareResponseLegacyAdapter baseHandler = new SoftwareResponseLegacyAdapter(this);
         steps[0] = new MultiStepRequest.Step(basePath, baseParams, "base", baseHandler);
      }

      // The count adapters write under their step keys, "licenses_count" and
      // "operating_systems_count".
      JSONObject item = this.executeSteps(runner, steps);
      AppDetail detail;
      if(this.useContainer) {
         detail = new AppDetail();
         LinkedHashMap<String, Object> map = new LinkedHashMap<>();
         Iterator<String> iterator = item.keys();
         Intrinsics.checkNotNullExpressionValue(iterator, "item.keys()");
         // Copies every value under its lower-cased key.
         while(iterator.hasNext()) {
            String key = iterator.next();
            Intrinsics.checkNotNullExpressionValue(key, "it");
            Locale locale = Locale.US;
            // Locale.US keeps lower-casing independent of the device locale. Keys that differ only
            // in case collapse into one entry, and the later one in iteration order wins.
            String lowerKey = key.toLowerCase(locale);
            map.put(lowerKey, item.get(key));
         }

         detail.populate(map);
      } else {
         detail = new AppDetail();
         // The legacy record is passed to fillAppDetail without any key lower-casing.
         JsonParsers.fillAppDetail(item, detail);
      }

      return detail;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
