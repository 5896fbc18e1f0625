/*
 * Fetches the files uploaded for one machine and returns them as a DeviceList page. The retries
 * value of the application's AgentSettings, compared as a server version, picks between the
 * inventory endpoint and the older machine endpoint, and each has its own response shape. A 200
 * response is parsed into Device items and the request is logged; any other status is logged with
 * its response and turned into a RequestException. The cache key depends only on the machine id.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;
import helpers.JsonArrays;
import helpers.RequestLogging;
import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.List;

import app.error.RequestException;
import app.model.Device;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import app.paging.Page;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MachineUploadedFilesRequest extends ApiRequest {
   public final KaceApiClient client;
   public final long machineId;

   @Override
   public Object loadDataFromNetwork() throws Exception {
      AgentSettings settings = K1MobileApplication.dataStore;
      int index = 0;
      // Servers from version 17 on list uploaded files under the inventory API
      boolean inventoryApi;
      // A missing settings store counts as version 0 and takes the older endpoint; for machine 42,
      // version 16 gives /api/machine/42/uploadedfiles and 17 gives
      // /api/inventory/machines/42/uploaded_files.
      if((settings != null?settings.retries:0) >= 17) {
         inventoryApi = true;
      } else {
         inventoryApi = false;
      }

      KaceApiClient apiClient = this.client;
      StringBuilder builder = new StringBuilder();
      String suffix;
      if(inventoryApi) {
         builder.append("/api/inventory/machines/");
         builder.append(this.machineId);
         suffix = "/uploaded_files";
      } else {
         builder.append("/api/machine/");
         builder.append(this.machineId);
         suffix = "/uploadedfiles";
      }

      Uri uri = apiClient.buildUri2(builder.append(suffix).toString());
      HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
      if(response.statusCode == 200) {
         Page page;
         if(inventoryApi) {
            page = new DeviceList();
            page.offset = 0;
            // The inventory shape is an object whose Count field supplies the page total and whose
            // UploadedFiles array holds one object per file.
            page.total = response.json.getInt("Count");
            JSONArray files = response.json.getJSONArray("UploadedFiles");
            ArrayList objects = JsonArrays.newList(files, "res.getJson().getJSONArray(\"UploadedFiles\")");
            int length = files.length();

            // The loop has no body: JsonArrays.addNext returns the index to continue from, and
            // objects is then read as a list of JSONObject.
            for(; index < length; index = JsonArrays.addNext(files, index, objects, index, 1)) {
            }

            ArrayList devices = new ArrayList<>();
            for(JSONObject object : (ArrayList<JSONObject>)objects) {
               devices.add(Device.fromJson(object));
            }

            page.items = devices;
         } else {
            // The older shape is a bare array; each row keeps only DISPLAY_NAME, and every Device
            // gets id 0.
            JSONArray rows = response.jsonArray;
            page = new DeviceList();
            page.offset = 0;
            page.total = 0;

            for(int length = rows.length(); index < length; ++index) {
               List items = page.items;
               JSONObject row = rows.getJSONObject(index);
               Device device = new Device();
               device.displayName = row.getString("DISPLAY_NAME");
               device.id = (long)0;
               items.add(device);
            }

            // Since total was just set to 0, this always replaces it with the row count, so 3 rows
            // give total 3.
            if(page.total == 0) {
               page.total = page.items.size();
            }
         }

         RequestLog.Companion companion = RequestLog.Companion;
         RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getMachineUploadedFiles", "get");
         return page;
      }

      RequestLog.Companion companion = RequestLog.Companion;
      RequestLog log = RequestLog.instance;
      String uriText = uri.toString();
      Intrinsics.checkNotNullExpressionValue(uriText, "uri.toString()");
      log.logResponse("getMachineUploadedFiles", "get", uriText, response);
      // The exception carries the client's description of the failed response, after that response
      // has been logged.
      throw new RequestException(this.client.describeResponseError(response));
   }

   public MachineUploadedFilesRequest(KaceApiClient client, long machineId, Class<DeviceList> resultType) {
      super(resultType);
      this.client = client;
      this.machineId = machineId;
   }

   @Override
   public String createCacheKey() {
      // For machine 42 the key before shortening is getMachineUploadedFiles&machineId=42, so
      // results are cached per machine whichever endpoint served them.
      String key = this.client.shortenCacheKey(new StringBuilder("getMachineUploadedFiles&machineId=").append(this.machineId).toString());
      Intrinsics.checkNotNullExpressionValue(key, "safeSpiceKey(\n          \u2026chineId\n                )");
      return key;
   }
}
