/*
 * Fetches one page of ticket summaries as a TicketResult. createCacheKey encodes the session's
 * queue, submitter and owner ids, the status and the list query. loadDataFromNetwork reads
 * K1MobileApplication.dataStore to choose between the newer and older ticket API. It builds the
 * URI with KaceApiClient.buildTicketsUri and parses the reply with the matching parser. When the
 * session carries organization ticket settings and a queue id other than 0, each returned ticket
 * is filled from those settings.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.Ticket;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.net.HttpResponse;
import app.paging.Page;
import request.ApiRequest;
import kotlin.collections.CollectionsKt;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import util.ColorUtils;
import helpers.RequestLogging;
import kotlin.Pair;

public final class GetTicketSummariesRequest extends ApiRequest<TicketResult> {
    private final KaceApiClient client;
    private final String filter;
    private final int limit;
    private final int offset;
    private final String search;
    private final SessionData session;
    private final String sortBy;
    private final String sortDir;
    private final List<TicketSettings.Status2> statuses;
    private final int status;

    public GetTicketSummariesRequest(RequestCallback<TicketResult> listener, SessionData sessionData, KaceApiClient client, int i, int i2, int i3, String str, String str2, String str3, String str4, List<TicketSettings.Status2> list, Class<TicketResult> clazz) {
        super(clazz, listener);
        this.session = sessionData;
        this.client = client;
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
        Pair[] idActionPairArr = new Pair[3];
        SessionData sessionData = this.session;
        Long zero = 0L;
        Long queueId;
        // A null session or null id is treated as 0, and the same happens for the submitter and
        // owner ids below.
        if (sessionData == null || (queueId = sessionData.queueId) == null) {
            queueId = zero;
        }
        idActionPairArr[0] = new Pair<>("queueID", queueId);
        Long submitterId;
        if (sessionData == null || (submitterId = sessionData.submitterId) == null) {
            submitterId = zero;
        }
        idActionPairArr[1] = new Pair<>("submitterID", submitterId);
        Long ownerId = zero;
        if (sessionData != null && sessionData.ownerId != null) {
            ownerId = sessionData.ownerId;
        }
        idActionPairArr[2] = new Pair<>("ownerID", ownerId);
        Iterable iterable = ColorUtils.listOf(idActionPairArr);
        // only ids other than 0 go into the key
        Collection collection = new ArrayList<>();
        // Only non-zero ids pass this check, because null has already become 0. For example, queue
        // 5, no submitter and owner 0 keep just the queue pair.
        for (Object pair : iterable) {
            Long value = (Long) ((Pair) pair).getSecond();
            if (value == null || value.longValue() != 0L) {
                collection.add(pair);
            }
        }
        // The pairs are joined with '&' through TicketQueryFormatter. A limit of -1 means none are
        // dropped, so the example above gives "queueID=5".
        String joinToString = CollectionsKt.joinToString(collection, "&", "", "", -1, "...", TicketQueryFormatter.INSTANCE);
        KaceApiClient client = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("getTicketSummaries");
        // With all ids 0 the joined text is empty, so the key starts
        // "getTicketSummaries&&status=".
        sb.append("&");
        sb.append(joinToString);
        sb.append("&status=");
        sb.append(this.status);
        sb.append(ServerApi.buildListQuery(this.offset, this.limit, this.filter, this.search, this.sortBy, this.sortDir));
        String cacheKey = client.safeSpiceKey(sb.toString());
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"getTicketS\u2026hQuery, sortBy, sortDir))");
        return cacheKey;
    }

    @Override
    public TicketResult loadDataFromNetwork() throws Exception {
        Objects.requireNonNull(this.client);
        // dataStore is read without a null check here, so it must already be set, normally by
        // LoginRequest. A retries value of 8 or more selects the newer API.
        boolean useNewApi = K1MobileApplication.dataStore.retries >= 8;
        KaceApiClient kaceApiClient = this.client;
        SessionData sessionData = this.session;
        int i = this.status;
        int i2 = this.offset;
        int i3 = this.limit;
        String str = this.filter;
        // Null filter, sortBy and sortDir become "" before building the URI. search is passed as
        // it is.
        if (str == null) {
            str = "";
        }
        String str2 = this.search;
        String str3 = this.sortBy;
        if (str3 == null) {
            str3 = "";
        }
        String str4 = this.sortDir;
        if (str4 == null) {
            str4 = "";
        }
        Uri buildTicketUri = KaceApiClient.buildTicketsUri(kaceApiClient, useNewApi, sessionData, i, i2, i3, str, str2, str3, str4, this.statuses);
        HttpResponse hResp = this.client.getHttpClient().get2(buildTicketUri, null);
        if (hResp.statusCode == 200) {
            JSONObject json = hResp.json;
            if (json != null) {
                // Only the newer parser is given the offset. The older JSON is parsed from the
                // response alone.
                TicketResult parseTicketPage = useNewApi ? TicketResult.Parser.parse(json, this.offset) : JsonParsers.parseTicketPage(json);
                SessionData sessionData2 = this.session;
                if ((sessionData2 != null ? sessionData2.organizationInfo : null) != null) {
                    Long l = sessionData2.queueId;
                    // Only an explicit queue id of 0 skips filling. A null queue id still lets
                    // each ticket load the organization settings.
                    if ((l == null || l.longValue() != 0) && parseTicketPage != null) {
                        Iterable<Ticket> items = parseTicketPage.items;
                        if (items != null) {
                            for (Ticket ticket2 : items) {
                                TicketSettings ticketSettings = sessionData2.organizationInfo;
                                Intrinsics.checkNotNull(ticketSettings);
                                ticket2.loadFrom(ticketSettings);
                            }
                        }
                    }
                }
                RequestLogging.logRequest(buildTicketUri, "uri.toString()", RequestLog.instance, "getTicketSummaries", "get");
                return parseTicketPage;
            }
        }
        // Failure path for a non-200 status or a missing JSON body: the response is logged, then
        // RequestException is thrown.
        RequestLog log2 = RequestLog.instance;
        String uri2 = buildTicketUri.toString();
        Intrinsics.checkNotNullExpressionValue(uri2, "uri.toString()");
        log2.logResponse("getTicketSummaries", "get", uri2, hResp);
        throw new RequestException(this.client.describeResponseError(hResp));
    }
}
