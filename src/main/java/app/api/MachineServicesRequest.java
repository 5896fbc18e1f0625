/*
 * Builds the URI for one machine's services and passes it to KaceApiClient.fetchInstalledPatches
 * with the "Services" key. When dataStore.retries is 6 or more, the inventory path filters by
 * machine id and pages with limit and offset. Below 6, or with a null dataStore, only the
 * per-machine path is requested. The cache key combines machineId, limit and offset.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.model.DeviceList;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import java.util.Objects;
import request.ApiRequest;

public final class MachineServicesRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final int limit;
    public final int offset;

    /**
     * i becomes limit and i2 becomes offset.
     */
    public MachineServicesRequest(RequestCallback<DeviceList> requestCallback, KaceApiClient kaceApiClient, long j, int i, int i2, Class<DeviceList> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.machineId = j;
        this.limit = i;
        this.offset = i2;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getMachineServices");
        sb.append("&machineId=");
        sb.append(this.machineId);
        sb.append("&limit=");
        sb.append(this.limit);
        sb.append("&offset=");
        sb.append(this.offset);
        String sb2 = sb.toString();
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
            Uri.Builder buildPath = kaceApiClient.buildPath("/api/inventory/services");
            // For machine 7 with limit 25 and offset 50, this sends filtering "machine.id eq 7"
            // and paging "limit 25 offset 50".
            buildPath.appendQueryParameter("filtering", "machine.id eq " + this.machineId);
            buildPath.appendQueryParameter("paging", "limit " + this.limit + " offset " + this.offset);
            uri = buildPath.build();
        } else {
            // The older path sends no paging, so limit and offset affect only the cache key and
            // the offset passed to the helper.
            uri = AlertSeverities.buildUri(new StringBuilder("/api/machine/"), this.machineId, "/services", kaceApiClient);
        }
        KaceApiClient kaceApiClient2 = this.client;
        int i = this.offset;
        return KaceApiClient.fetchInstalledPatches(kaceApiClient2, z, i, "Services", uri);
    }
}
