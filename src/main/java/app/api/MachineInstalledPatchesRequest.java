/*
 * Builds the URI for one machine's installed patches and hands fetching and parsing to
 * KaceApiClient.fetchInstalledPatches under the "Software" key. When dataStore.retries is 6 or
 * more, the inventory path filters by machine id and patch flag and pages with limit and offset.
 * Below 6, the per-machine path carries no query parameters. The constructor takes no
 * RequestCallback.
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

public final class MachineInstalledPatchesRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final int limit;
    public final int offset;

    /**
     * i becomes limit and i2 becomes offset.
     */
    public MachineInstalledPatchesRequest(KaceApiClient kaceApiClient, long j, int i, int i2, Class<DeviceList> cls) {
        super(cls);
        this.client = kaceApiClient;
        this.machineId = j;
        this.limit = i;
        this.offset = i2;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getMachineInstalledPatches");
        sb.append("&machineId=");
        sb.append(this.machineId);
        sb.append("&limit=");
        sb.append(this.limit);
        sb.append("&offset=");
        sb.append(this.offset);
        String sb2 = sb.toString();
        // The key includes machineId, limit and offset, so each page is cached separately; for
        // example, "getMachineInstalledPatches&machineId=7&limit=50&offset=100".
        String safeSpiceKey = kaceApiClient.safeSpiceKey(sb2);
        return safeSpiceKey;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        Objects.requireNonNull(this.client);
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        boolean z = (agentSettings != null ? agentSettings.retries : 0) >= 6;
        KaceApiClient kaceApiClient = this.client;
        Uri uri;
        if (z) {
            Uri.Builder buildPath = kaceApiClient.buildPath("/api/inventory/softwares");
            // For machine 7 with limit 50 and offset 100, this sends filtering "machine.id eq
            // 7,software.is_patch eq 1" and paging "limit 50 offset 100".
            buildPath.appendQueryParameter("filtering", "machine.id eq " + this.machineId + ",software.is_patch eq 1");
            buildPath.appendQueryParameter("paging", "limit " + this.limit + " offset " + this.offset);
            uri = buildPath.build();
        } else {
            uri = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), this.machineId, "/installedpatches", kaceApiClient);
        }
        KaceApiClient kaceApiClient2 = this.client;
        int i = this.offset;
        // The same helper serves the processes and services requests; only the key string changes.
        // offset and the layout flag are passed along with the URI.
        return KaceApiClient.fetchInstalledPatches(kaceApiClient2, z, i, "Software", uri);
    }
}
