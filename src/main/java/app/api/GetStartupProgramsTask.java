/*
 * Loads the startup programs of one machine as a cacheable ApiRequest. loadDataFromNetwork picks
 * an endpoint by the stored server level in dataStore.retries and builds the URI. It then hands
 * the URI, the chosen mode and the offset to KaceApiClient.fetchInstalledPatches under the label
 * "StartupPrograms".
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import app.error.RequestException;
import request.ApiRequest;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class GetStartupProgramsTask extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final int limit;
    public final int offset;

    public GetStartupProgramsTask(RequestCallback<DeviceList> requestCallback, KaceApiClient kaceApiClient, long machineId, int limit, int offset, Class<DeviceList> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.machineId = machineId;
        this.limit = limit;
        this.offset = offset;
    }

    @Override // request.ApiRequest
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        // The key depends on machineId alone, e.g. "getMachineStartupPrograms&machineId=42" before
        // shortening; limit and offset do not change it.
        String spiceKey = new StringBuilder("getMachineStartupPrograms&machineId=").append(this.machineId).toString();
        String key = kaceApiClient.shortenCacheKey(spiceKey);
        Intrinsics.checkNotNullExpressionValue(key, "safeSpiceKey(\n          \u2026hineId)\n                )");
        return key;
    }

    @Override // request.ApiRequest
    public Object loadDataFromNetwork() throws Exception {
        Uri buildUri;
        // Fails with NullPointerException before any work if no client was given.
        Objects.requireNonNull(this.client);
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // A missing dataStore counts as 0 and takes the older per-machine path; a value of 6 or
        // more selects the inventory API.
        boolean useInventoryApi = (agentSettings != null ? agentSettings.retries : 0) >= 6;
        KaceApiClient kaceApiClient = this.client;
        if (useInventoryApi) {
            Uri.Builder builderBuildPath = kaceApiClient.buildPath("/api/inventory/startup_programs");
            builderBuildPath.appendQueryParameter("filtering", new StringBuilder("machine.id eq ").append(this.machineId).toString());
            // Only the inventory path sends limit and offset, e.g. limit 50 and offset 100 give
            // "limit 50 offset 100" beside the filter "machine.id eq 42".
            builderBuildPath.appendQueryParameter("paging", "limit " + this.limit + " offset " + this.offset);
            buildUri = builderBuildPath.build();
        } else {
            long id = this.machineId;
            // For machine 42, the older path is assembled from "/api/machine/", 42 and
            // "/startupprograms".
            buildUri = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), id, "/startupprograms", kaceApiClient);
        }
        KaceApiClient kaceApiClient2 = this.client;
        int currentOffset = this.offset;
        Intrinsics.checkNotNullExpressionValue(buildUri, "uri");
        return KaceApiClient.fetchInstalledPatches(kaceApiClient2, useInventoryApi, currentOffset, "StartupPrograms", buildUri);
    }
}
