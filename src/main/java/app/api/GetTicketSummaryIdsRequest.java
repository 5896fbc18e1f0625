/*
 * Fetches only the IDs of the tickets in one queue, as a LongList, for a given status, page and
 * filter. It always builds an older-format ticket URI, whatever dataStore says. The URI comes from
 * a temporary SessionData that holds just the queue id. The reply's "values" array is copied into
 * a list, and each element's "ID" becomes a Long.
 */
package app.api;

import helpers.JsonArrays;
import helpers.RequestLogging;
import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.TicketSettings;
import app.net.HttpResponse;
import request.ApiRequest;
import kotlin.collections.CollectionsKt;
import app.ticket.support.RequestLog;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetTicketSummaryIdsRequest extends ApiRequest<LongList> {
    private final KaceApiClient client;
    private final String filter;
    private final int limit;
    private final int offset;
    private final Long queueId;
    private final String search;
    private final String sortBy;
    private final String sortDir;
    private final List<TicketSettings.Status2> statuses;
    private final int status;

    public GetTicketSummaryIdsRequest(RequestCallback<LongList> listener, KaceApiClient client, Long l, int i, int i2, int i3, String str, String str2, String str3, String str4, List<TicketSettings.Status2> list, Class<LongList> clazz) {
        super(clazz, listener);
        this.client = client;
        this.queueId = l;
        this.status = i;
        this.offset = i2;
        this.limit = i3;
        this.filter = str;
        this.search = str2;
        this.sortBy = str3;
        this.sortDir = str4;
        this.statuses = list;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient client = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getTicketSummaryIDs");
        sb.append("&queueId=");
        // A null queue id is written as "null", so it gets a different key from queue 0.
        sb.append(this.queueId);
        sb.append("&status=");
        sb.append(this.status);
        sb.append(ServerApi.buildListQuery(this.offset, this.limit, this.filter, this.search, this.sortBy, this.sortDir));
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"getTicketS\u2026hQuery, sortBy, sortDir))");
        return cacheKey;
    }

    @Override
    public LongList loadDataFromNetwork() throws Exception {
        // Only queueId is set, so submitter, owner and organization settings stay at SessionData's
        // defaults when the URI is built.
        SessionData sessionData = new SessionData();
        sessionData.queueId = this.queueId;
        // The false argument selects the older URI form, matching the "values"/"ID" parsing below.
        Uri uri = KaceApiClient.buildTicketsUri(this.client, false, sessionData, this.status, this.offset, this.limit, this.filter, this.search, this.sortBy, this.sortDir, this.statuses);
        HttpResponse hResp = this.client.getHttpClient().get2(uri, null);
        if (hResp.statusCode == 200) {
            JSONObject json = hResp.json;
            if (json != null) {
                // getJSONArray throws JSONException if "values" is missing, which escapes the
                // method instead of reaching the logged failure path.
                JSONArray jsonArray = json.getJSONArray("values");
                ArrayList list = JsonArrays.newList(jsonArray, "array");
                int length = jsonArray.length();
                // each step copies the element at the index into the list and returns the next index
                for (int i = 0; i < length; i = JsonArrays.addNext(jsonArray, i, list, i, 1)) {
                }
                // The capacity comes from the list's size, so the ids fill it without resizing.
                ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (JSONObject object : (ArrayList<JSONObject>) list) {
                    // Each element is cast to JSONObject, and getLong throws JSONException when
                    // "ID" is missing or not numeric, failing the whole page.
                    ids.add(Long.valueOf(object.getLong("ID")));
                }
                LongList longList = new LongList(ids);
                RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getTicketSummaryIDs", "get");
                return longList;
            }
        }
        // Reached on a non-200 status or a missing JSON body.
        RequestLog log = RequestLog.instance;
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
        log.logResponse("getTicketSummaryIDs", "get", uriString, hResp);
        throw new RequestException(this.client.describeResponseError(hResp));
    }
}
