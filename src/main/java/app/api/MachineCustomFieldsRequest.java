/*
 * Fetches one machine's custom inventory fields as a DeviceList, where each entry's displayName
 * reads "name : value". When dataStore.retries is 17 or more, the request uses the newer path and
 * expects a JSON object response. Below 17, or with a null dataStore, it uses the older path and
 * expects a bare JSON array. The cache key depends only on machineId, so both layouts share it.
 * Any status other than 200 is logged and thrown as RequestException.
 */
package app.api;

import kotlin.collections.CollectionsKt;
import helpers.JsonArrays;
import helpers.RequestLogging;
import android.net.Uri;

import app.callback.RequestCallback;
import app.model.Device;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import request.ApiRequest;

public final class MachineCustomFieldsRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;

    public MachineCustomFieldsRequest(RequestCallback<DeviceList> requestCallback, KaceApiClient kaceApiClient, long j, Class<DeviceList> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.machineId = j;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getMachineCustomFields");
        sb.append("&machineId=");
        sb.append(this.machineId);
        String sb2 = sb.toString();
        // For example, machineId 42 produces the key text "getMachineCustomFields&machineId=42"
        // before safeSpiceKey processes it.
        String safeSpiceKey = kaceApiClient.safeSpiceKey(sb2);
        return safeSpiceKey;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        String str;
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // A null dataStore counts as 0, which selects the older layout.
        boolean z = (agentSettings != null ? agentSettings.retries : 0) >= 17;
        ApiClient apiClient = this.client;
        StringBuilder sb = new StringBuilder();
        // For machineId 42 the path is "/api/inventory/machines/42/custom_inventory" at 17 or
        // more, and "/api/machine/42/custominventory" below.
        if (z) {
            sb.append("/api/inventory/machines/");
            sb.append(this.machineId);
            str = "/custom_inventory";
        } else {
            sb.append("/api/machine/");
            sb.append(this.machineId);
            str = "/custominventory";
        }
        sb.append(str);
        Uri buildUri2 = apiClient.buildUri2(sb.toString());
        HttpResponse httpResponse = this.client.getHttpClient().getNoTimeout(buildUri2);
        if (httpResponse.statusCode == 200) {
            DeviceList deviceList = new DeviceList();
            if (z) {
                deviceList.offset = 0;
                JSONObject json = httpResponse.json;
                // offset is fixed at 0 and total comes from "Count". getInt and getJSONArray throw
                // JSONException when their key is missing, and that exception propagates out of
                // this method.
                deviceList.total = json.getInt("Count");
                JSONObject json2 = httpResponse.json;
                JSONArray jSONArray = json2.getJSONArray("CustomInventory");
                ArrayList<JSONObject> jsonObjects = JsonArrays.newList(jSONArray, "res.getJson().getJSONArray(\"CustomInventory\")");
                int length = jSONArray.length();
                // The loop body is empty: JsonArrays.addNext both fills jsonObjects and returns
                // the next index.
                for (int i2 = 0; i2 < length; i2 = JsonArrays.addNext(jSONArray, i2, jsonObjects, i2, 1)) {
                }
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(jsonObjects, 10));
                // Each object is parsed with Device.fromJson, and its "value" string is appended
                // to the parsed displayName after " : ".
                for (JSONObject jSONObject : jsonObjects) {
                    Device fromJson = Device.fromJson(jSONObject);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(fromJson.displayName);
                    sb2.append(" : ");
                    sb2.append(jSONObject.getString("value"));
                    fromJson.displayName = sb2.toString();
                    arrayList.add(fromJson);
                }
                deviceList.items = arrayList;
            } else {
                // In the older layout the body is a top-level array. Each item's "DISPLAY_NAME"
                // and "VALUE" form the displayName, and id is set to 0 for every entry.
                JSONArray jSONArray2 = httpResponse.jsonArray;
                deviceList.offset = 0;
                deviceList.total = 0;
                int length2 = jSONArray2.length();
                for (int i3 = 0; i3 < length2; i3++) {
                    List items = deviceList.items;
                    JSONObject jSONObject2 = jSONArray2.getJSONObject(i3);
                    Device device = new Device();
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(jSONObject2.getString("DISPLAY_NAME"));
                    sb3.append(" : ");
                    sb3.append(jSONObject2.getString("VALUE"));
                    device.displayName = sb3.toString();
                    device.id = 0L;
                    items.add(device);
                }
                // total was set to 0 just above, so here it always becomes the item count.
                if (deviceList.total == 0) {
                    deviceList.total = deviceList.items.size();
                }
            }
            RequestLog.Companion companion = RequestLog.Companion;
            RequestLogging.logRequest(buildUri2, "uri.toString()", RequestLog.instance, "getMachineCustomFields", "get");
            return deviceList;
        }
        RequestLog.Companion companion2 = RequestLog.Companion;
        RequestLog logResponse = RequestLog.instance;
        String buildUri2Str = buildUri2.toString();
        logResponse.logResponse("getMachineCustomFields", "get", buildUri2Str, httpResponse);
        throw new RequestException(this.client.describeResponseError(httpResponse));
    }
}
