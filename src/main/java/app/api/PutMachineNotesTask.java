/*
 * Saves a machine's notes on the server as a cacheable ApiRequest. loadDataFromNetwork chooses the
 * body shape and endpoint by dataStore.retries and sends a PUT. On status 200 it logs the request
 * and returns TRUE. Any other status is logged with its response and turned into a
 * RequestException that carries the client's description of the error.
 */
package app.api;

import helpers.CacheKeys;
import helpers.RequestLogging;
import android.net.Uri;

import app.callback.RequestCallback;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.error.RequestException;
import request.ApiRequest;
import util.ColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PutMachineNotesTask extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final String notes;

    public PutMachineNotesTask(RequestCallback<Boolean> callback, KaceApiClient kaceApiClient, long machineId, String notes, Class<Boolean> cls) {
        super(cls, callback);
        this.client = kaceApiClient;
        this.machineId = machineId;
        this.notes = notes;
    }

    @Override // request.ApiRequest
    public String createCacheKey() {
        // The key is built from machineId and the notes text, so a different note for the same
        // machine gives a different key.
        return CacheKeys.build(new StringBuilder("putMachineNotes&machineId=").append(this.machineId).append("&notes="), this.notes, this.client, "safeSpiceKey(\n          \u2026+ notes\n                )");
    }

    @Override // request.ApiRequest
    public Object loadDataFromNetwork() throws Exception {
        String uriDescription;
        Uri uriBuildUri2;
        JSONObject body;
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // Newer servers take a list of machines, older ones a single notes field
        if ((agentSettings != null ? agentSettings.retries : 0) >= 17) {
            // Taken at 17 or more, with a missing dataStore counting as 0. This builds
            // {"Machines":[{"Notes":"text"}]}, and null notes are sent as an empty string.
            body = new JSONObject(MapsKt.mapOf(new Pair("Machines", new JSONArray(ColorUtils.listOf(new JSONObject(MapsKt.mapOf(new Pair<>("Notes", this.notes != null ? this.notes : ""))))))));
            uriBuildUri2 = this.client.buildUri2(new StringBuilder("/api/inventory/machines/").append(this.machineId).toString());
            // Used only as the message if the null check on the URI fails.
            uriDescription = "buildUri(\"/api/inventory/machines/$machineId\")";
        } else {
            // The older body is flat, e.g. {"NOTES":"text"}, sent to /api/machine/42/changeNotes
            // for machine 42.
            body = new JSONObject(MapsKt.mapOf(new Pair<>("NOTES", this.notes != null ? this.notes : "")));
            KaceApiClient kaceApiClient = this.client;
            long id = this.machineId;
            uriBuildUri2 = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), id, "/changeNotes", kaceApiClient);
            uriDescription = "buildUri(\"/api/machine/$machineId/changeNotes\")";
        }
        Intrinsics.checkNotNullExpressionValue(uriBuildUri2, uriDescription);
        // Both server levels use PUT; only the body and path differ.
        HttpResponse httpResponsePut2 = this.client.getHttpClient().put2(uriBuildUri2, body);
        // Only exactly 200 counts as success; any other code, including other 2xx values, goes to
        // the error path.
        if (httpResponsePut2.statusCode == 200) {
            RequestLogging.logRequest(uriBuildUri2, "uri.toString()", RequestLog.instance, "putMachineNotes", "put");
            return Boolean.TRUE;
        }
        RequestLog requestLog = RequestLog.instance;
        String uri = uriBuildUri2.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "uri.toString()");
        requestLog.logResponse("putMachineNotes", "put", uri, httpResponsePut2);
        throw new RequestException(this.client.describeResponseError(httpResponsePut2));
    }
}
