/*
 * Builds the request for a machine's installed software, with paging included in the cache key.
 * loadDataFromNetwork chooses the endpoint from the data store's retries value. It then hands the
 * URI, the endpoint choice, the offset and the "Software" label to
 * KaceApiClient.fetchInstalledPatches.
 */
package app.api;

import android.net.Uri;

import app.model.DeviceList;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import java.util.Objects;
import request.ApiRequest;

/**
 * Loads the software (not the patches) installed on one machine. Paging is sent only in the
 * retries-6 form.
 */
public final class MachineSoftwareRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final int limit;
    public final int offset;

    public MachineSoftwareRequest(KaceApiClient client, long machineId, int limit, int offset, Class<DeviceList> resultType) {
        super(resultType);
        this.client = client;
        this.machineId = machineId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("getMachineSoftware&machineId=" + this.machineId + ServerApi.buildPagingQuery(this.offset, this.limit));
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The client must be set; a null client throws NullPointerException here, before any URI
        // is built.
        Objects.requireNonNull(this.client);
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // A null data store counts as 0, so it takes the older path. A value of 6 or more selects
        // the inventory endpoint.
        boolean newApi = (agentSettings != null ? agentSettings.retries : 0) >= 6;
        Uri uri;
        if (newApi) {
            Uri.Builder builder = this.client.buildPath("/api/inventory/softwares");
            // Two comma-joined clauses keep patches out. For machine 5 the filter is "machine.id
            // eq 5,software.is_patch eq 0".
            builder.appendQueryParameter("filtering", "machine.id eq " + this.machineId + ",software.is_patch eq 0");
            // Only this branch sends paging: limit 50 and offset 100 give "limit 50 offset 100",
            // while the older URI carries none.
            builder.appendQueryParameter("paging", "limit " + this.limit + " offset " + this.offset);
            uri = builder.build();
        } else {
            // The older URI is built by AlertSeverities.buildUri from "/api/machine/", the machine
            // id and "/software".
            uri = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), this.machineId, "/software", this.client);
        }
        return KaceApiClient.fetchInstalledPatches(this.client, newApi, this.offset, "Software", uri);
    }
}
