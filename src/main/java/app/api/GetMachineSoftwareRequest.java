/*
 * Fetches one page of the software on a machine, optionally searched and sorted, and returns it as
 * an AppItemList. The stored retries value picks one of two APIs. The two differ in URL, filter
 * and sort parameters, the name of the JSON array and the per-item mapper, while paging goes
 * through appendPaging for both. A 200 with JSON is parsed and logged; anything else is logged and
 * thrown as a RequestException.
 */
package app.api;

import kotlin.collections.CollectionsKt;
import helpers.CacheKeys;
import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.model2.AppItemList;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import app.util.UriStreams;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;

public final class GetMachineSoftwareRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long machineId;
    public final int offset;
    public final int limit;
    public final String searchQuery;
    public final String sortOrder;
    public final String sortField;
    public final String sortDirection;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AgentSettings settings = K1MobileApplication.dataStore;
        // Missing settings count as 0, and a value of 6 or more selects the inventory API.
        boolean useK2Api = (settings != null ? settings.retries : 0) >= 6;
        Uri.Builder builder;
        if (useK2Api) {
            builder = this.client.buildPath("/api/inventory/softwares");
            // Restricts results to this machine and excludes patches; for machine 5 the filters
            // are "machine.id eq 5" and "software.is_patch eq 0". A null search or sort order
            // becomes an empty string.
            List filters = CollectionsKt.listOf(new String[]{"machine.id eq " + this.machineId, "software.is_patch eq 0"});
            KaceApiClient.applySearchFilter(this.client, builder, filters, this.searchQuery != null ? this.searchQuery : "", this.sortOrder != null ? this.sortOrder : "");
            this.client.addSortingParameter(builder, this.sortField, this.sortDirection);
        } else {
            // The older API puts the machine id in the path, for example /api/machine/5/software.
            builder = this.client.buildPath("/api/machine/" + this.machineId + "/software");
            this.client.addSortParameters(builder, this.sortField, this.sortDirection);
            this.client.addShapingParameter(builder, this.searchQuery, this.sortOrder, Boolean.valueOf(useK2Api));
        }
        // Under the inventory API, a limit of 20 at offset 40 adds paging=limit 20 offset 40.
        // Under the older API the same values add start=40 and count=20.
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.valueOf(useK2Api));
        Uri uri = builder.build();
        HttpResponse response = this.client.getLoginClient().getNoTimeout(uri);
        JSONObject json = response.json;
        if (response.statusCode == 200 && json != null) {
            AppItemList list = new AppItemList();
            // Each item's JSON object is turned into a list entry by the mapper that matches the
            // chosen API.
            Function1 mapper = useK2Api
                    ? LowercaseKeyMapper.instance
                    : JsonObjectMapper.instance;
            // Items are read from the "Software" array under the inventory API or from "values"
            // under the older one, positioned from offset.
            UriStreams.JsonParsing.parsePagedResponse(list, json,
                    useK2Api ? "Software" : "values", this.offset, mapper);
            RequestLogging.logRequest(builder, "builder.build().toString()",
                    RequestLog.instance, "getSoftwareSummariesForMachine", "get");
            return list;
        } else {
            RequestLog log = RequestLog.instance;
            String urlStr = builder.build().toString();
            log.logResponse("getSoftwareSummariesForMachine", "get", urlStr, response);
            throw new RequestException(this.client.describeResponseError(response));
        }
    }

    public GetMachineSoftwareRequest(RequestCallback<AppItemList> callback, KaceApiClient client, long machineId, int offset, int limit, String searchQuery, String sortOrder, String sortField, String sortDirection, Class<AppItemList> clazz) {
        super(clazz, callback);
        this.client = client;
        this.machineId = machineId;
        this.offset = offset;
        this.limit = limit;
        this.searchQuery = searchQuery;
        this.sortOrder = sortOrder;
        this.sortField = sortField;
        this.sortDirection = sortDirection;
    }

    @Override
    public String createCacheKey() {
        // The key starts with the method name and the machine id and adds every list parameter
        // through ServerApi.buildListQuery, so different pages, searches and sort orders are
        // cached separately.
        StringBuilder query = new StringBuilder("getSoftwareSummariesForMachine&machineId=").append(this.machineId);
        return CacheKeys.build(query, ServerApi.buildListQuery(this.offset, this.limit, this.searchQuery, this.sortOrder, this.sortField, this.sortDirection), this.client, "safeSpiceKey(\n          \u2026     ))\n                )");
    }
}
