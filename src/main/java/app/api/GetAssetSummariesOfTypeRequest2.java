/*
 * Fetches one page of asset license records that apply to a single software id, as a NodeList.
 * createCacheKey and loadDataFromNetwork each read the same immutable fields set once in the
 * constructor. The key combines the software id with the list query. The load builds the
 * "/api/asset/licenses" path, adds the software id as "appliesToSoftware", and hands paging,
 * search and sorting to KaceApiClient.fetchTicketPage.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.NodeList;
import request.ApiRequest;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class GetAssetSummariesOfTypeRequest2 extends ApiRequest<NodeList> {
    private final KaceApiClient client;
    private final String filter;
    private final int limit;
    private final int offset;
    private final String search;
    private final String sortBy;
    private final String sortDir;
    private final long softwareId;

    public GetAssetSummariesOfTypeRequest2(RequestCallback<NodeList> listener, KaceApiClient client, int offset, int limit, String str, String str2, String str3, String str4, long j, Class<NodeList> clazz) {
        super(clazz, listener);
        this.client = client;
        this.offset = offset;
        this.limit = limit;
        this.filter = str;
        this.search = str2;
        this.sortBy = str3;
        this.sortDir = str4;
        this.softwareId = j;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient client = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getAssetSummariesOfType");
        // The ':' separates the id from the list query, so software id 42 gives
        // "getAssetSummariesOfType42:" followed by the query.
        sb.append(this.softwareId).append(':');
        sb.append(ServerApi.buildListQuery(this.offset, this.limit, this.filter, this.search, this.sortBy, this.sortDir));
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"getAssetSu\u2026hQuery, sortBy, sortDir))");
        return cacheKey;
    }

    @Override
    public NodeList loadDataFromNetwork() throws Exception {
        KaceApiClient kaceApiClient = this.client;
        Uri.Builder buildPath = kaceApiClient.buildPath("/api/asset/licenses");
        this.client.appendParam(buildPath, "appliesToSoftware", String.valueOf(this.softwareId));
        // A new empty list is created for every load, so no rows carry over from an earlier page.
        ArrayList list = new ArrayList<>();
        KaceApiClient kaceApiClient2 = this.client;
        Intrinsics.checkNotNullExpressionValue(buildPath, "builder");
        // Offset and limit pass straight through, so the page fetched matches the paging part of
        // the cache key.
        return KaceApiClient.fetchTicketPage(kaceApiClient2, buildPath, this.offset, this.limit, list, this.search, this.sortBy, this.sortDir, "getAssetSummariesOfType");
    }
}
