/*
 * Adds a list of machines to a managed install on the server and returns true on success. It picks
 * the endpoint, HTTP verb and payload key from the REST API version that login stored in the
 * shared data store: version 16 or later sends a PUT with a "Machines" key, older servers get a
 * POST with "machines". A non-200 response is logged with its details and raised as a
 * RequestException carrying the server's error text.
 */
package app.api;
import android.text.TextUtils;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import android.net.Uri;

public final class AddMachinesToInstallTask extends ApiRequest<Boolean> {

    public final ServerApi api;
    public final long managedInstallId;
    /**
     * The IDs are joined with commas into the cache key, so the same IDs in another order give a
     * different key.
     */
    public final Long[] machineIds;

    public AddMachinesToInstallTask(RequestCallback<Boolean> callback, ServerApi api, final long machineInstallId, Long[] ids, Class<Boolean> clazz) {
        super(clazz, callback);
        this.api = api;
        this.managedInstallId = machineInstallId;
        this.machineIds = ids;
    }

    @Override
    public String createCacheKey() {
        // Example: install 7 with machines 3 and 5 gives
        // "addMachinesToManagedInstall&managedInstallId=7&machineIdList=3,5" before shortening.
        return api.shortenCacheKey("addMachinesToManagedInstall&managedInstallId=" + this.managedInstallId + "&machineIdList="
                + TextUtils.join(",", machineIds));
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // REST API version 16 and later uses the managed_install endpoints
        final boolean k1000V15 = K1MobileApplication.dataStore.retries >= 16;
        // The flag reads retries, which login fills with the server's REST API version, so login
        // must have stored the data store before this runs; 16 selects the managed_install path,
        // 15 the older mi path.
        final Uri uri = this.api.buildUri2(k1000V15 ? "/api/managed_install/managed_installs/" + managedInstallId + "/add_to_machines" :
                "/api/mi/" + managedInstallId + "/addMachines");

        List machineIdList = Arrays.asList(machineIds);
        // The ID list sits under a single key, e.g. {"Machines":[3,5]} for newer servers.
        final Map payloadMap = Collections.singletonMap(k1000V15 ? "Machines" : "machines", machineIdList);

        final JSONObject machinesPayload = new JSONObject(payloadMap);
        // Newer servers take a PUT; older ones take a POST without a timeout.
        final HttpResponse res = k1000V15 ? this.api.getHttpClient().put2(uri, machinesPayload) : this.api.getHttpClient().postNoTimeout(uri, machinesPayload);
        // Only status 200 counts as success; any other code is logged with the full response
        // before the exception is thrown.
        if (res.statusCode != 200) {
            RequestLog.instance.logResponse("addMachinesToManagedInstall", "post", uri.toString(), res);
            throw new RequestException(api.describeResponseError(res));
        } else {
            RequestLog.instance.logRequest("addMachinesToManagedInstall", "post", uri.toString());
            return true;
        }
    }
}
