package app.api;

import helpers.CacheKeys;
import helpers.RequestLogging;
import android.net.Uri;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.error.RequestException;
import request.ApiRequest;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

/**
 * Sets the machines a managed install targets to the given list.
 */
public final class SetInstallTaskMachinesTask extends ApiRequest {
    public final KaceApiClient client;
    public final long managedInstallId;
    public final Long[] machineIds;

    public SetInstallTaskMachinesTask(RequestCallback<Boolean> callback, KaceApiClient kaceApiClient, long managedInstallId, Long[] machineIdList, Class<Boolean> cls) {
        super(cls, callback);
        this.client = kaceApiClient;
        this.managedInstallId = managedInstallId;
        this.machineIds = machineIdList;
    }

    @Override // request.ApiRequest
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        // Ids are joined with commas, so [3, 7] adds "3,7" to the key.
        return CacheKeys.build(new StringBuilder("setManagedInstallMachines&managedInstallId=").append(this.managedInstallId).append("&machineIdList="), TextUtils.join(",", this.machineIds), kaceApiClient, "safeSpiceKey(\n          \u2026dList))\n                )");
    }

    @Override // request.ApiRequest
    public Object loadDataFromNetwork() throws Exception {
        HttpResponse httpResponsePut2;
        Objects.requireNonNull(this.client);
        boolean useNewApi = K1MobileApplication.dataStore.retries >= 16;
        StringBuilder sb = new StringBuilder();
        // Replaces the install's machine list. For install 12 the new form is
        // /api/managed_install/managed_installs/12/machines and the old form is
        // /api/mi/12/setMachines.
        String suffix = useNewApi ? "/machines" : "/setMachines";
        sb.append(useNewApi ? "/api/managed_install/managed_installs/" : "/api/mi/");
        sb.append(this.managedInstallId);
        sb.append(suffix);
        String string = sb.toString();
        Uri uriBuildUri2 = this.client.buildUri2(string);
        // The two APIs expect different capitalisation of the list key: "Machines" or "machines".
        Map mapFromPair = MapsKt.mapOf(new Pair(useNewApi ? "Machines" : "machines", ArraysKt.toList(this.machineIds)));
        JSONObject body = new JSONObject(mapFromPair);
        // Only the older endpoint is called without a timeout.
        if (useNewApi) {
            httpResponsePut2 = this.client.getHttpClient().put2(uriBuildUri2, body);
        } else {
            httpResponsePut2 = this.client.getHttpClient().postNoTimeout(uriBuildUri2, body);
        }
        // Only exactly 200 counts as success; any other status is logged and thrown.
        if (httpResponsePut2.statusCode == 200) {
            RequestLogging.logRequest(uriBuildUri2, "uri.toString()", RequestLog.instance, "setManagedInstallMachines", "post");
            return Boolean.TRUE;
        }
        RequestLog requestLog = RequestLog.instance;
        String uri = uriBuildUri2.toString();
        Intrinsics.checkNotNullExpressionValue(uri, "uri.toString()");
        requestLog.logResponse("setManagedInstallMachines", "post", uri, httpResponsePut2);
        throw new RequestException(this.client.describeResponseError(httpResponsePut2));
    }
}
