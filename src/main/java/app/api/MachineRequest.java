/*
 * Builds the request for one machine. loadDataFromNetwork picks the endpoint from the data store's
 * retries value and GETs it without a timeout. It then parses the machine object with
 * MachineInventory.fromJson4, and where that object sits in the answer depends on the endpoint
 * chosen.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.MachineInventory;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * One machine with its inventory: API 17 and later GET /api/inventory/machines/{id} with the
 * machine's sections shaped in (Machines[0]); older servers GET /api/machine/{id} ("machine").
 */
public final class MachineRequest extends ApiRequest<MachineInventory> {
    public final KaceApiClient client;
    public final long machineId;

    public MachineRequest(RequestCallback<MachineInventory> callback, KaceApiClient client, long machineId, Class<MachineInventory> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.machineId = machineId;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("getMachine&machineId=" + this.machineId);
    }

    @Override
    public MachineInventory loadDataFromNetwork() throws Exception {
        // A null data store counts as an older server. Retries of 17 or more select the inventory
        // endpoint, while 16 selects /api/machine/{id}.
        boolean newApi = K1MobileApplication.dataStore != null && K1MobileApplication.dataStore.retries >= 17;
        Uri uri;
        if (newApi) {
            Uri.Builder builder = this.client.buildPath("/api/inventory/machines/" + this.machineId);
            // The shaping value names each section to include and how much of it, and it is sent
            // as one literal parameter.
            builder.appendQueryParameter("shaping", "machine all,asset_location limited,machine_disks all,machine_nics all,machine_custom_inventory limited, smmp_connection limited");
            uri = builder.build();
        } else {
            uri = this.client.buildUri2("/api/machine/" + this.machineId);
        }
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getMachine", "get");
            // The newer answer is an array and only its first machine is used. A missing
            // "Machines" or "machine" key makes the org.json getter throw a JSONException.
            return MachineInventory.fromJson4(newApi ? response.json.getJSONArray("Machines").getJSONObject(0) : response.json.getJSONObject("machine"));
        }
        // The failed answer is logged with its URI before the RequestException is thrown.
        RequestLog.instance.logResponse("getMachine", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
