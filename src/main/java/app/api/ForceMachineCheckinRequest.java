/*
 * Asks the server to make one machine check in now, choosing between two endpoints by the stored
 * retries value. A 200 is logged and returns TRUE. Any other status is logged together with the
 * response and raised as a RequestException.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import helpers.RequestLogging;

public final class ForceMachineCheckinRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // Missing settings count as 0, and a value of 17 or more selects the inventory endpoint.
        boolean useK2Api = (agentSettings != null ? agentSettings.retries : 0) >= 17;
        HttpResponse response;
        Uri uri;
        if (!useK2Api) {
            // The older form is a PUT to /api/machine/{id}/forcecheckin with no body; machine 5,
            // for example, gives /api/machine/5/forcecheckin.
            uri = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), this.machineId, "/forcecheckin", this.client);
            response = this.client.getLoginClient().put2(uri, null);
        } else {
            // The newer form is a POST to /api/inventory/machines/{id}/force with no body.
            uri = AlertSeverities.buildUri(new StringBuilder("/api/inventory/machines/"), this.machineId, "/force", this.client);
            response = this.client.getLoginClient().post2(uri, null, null);
        }
        if (response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "forceMachineCheckin", "put");
            return Boolean.TRUE;
        } else {
            RequestLog.instance.logResponse("forceMachineCheckin", "put", uri.toString(), response);
            throw new RequestException(this.client.describeResponseError(response));
        }
    }

    public ForceMachineCheckinRequest(RequestCallback<Boolean> callback, KaceApiClient client, long machineId, Class<Boolean> clazz) {
        super(clazz, callback);
        this.client = client;
        this.machineId = machineId;
    }

    @Override
    public String createCacheKey() {
        // Machine 5 gives the key "forceMachineCheckin&machineId=5".
        String key = this.client.shortenCacheKey("forceMachineCheckin" + "&machineId=" + this.machineId);
        return key;
    }
}
