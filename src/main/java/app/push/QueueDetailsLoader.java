/*
 * Loads the settings of one service-desk queue as a TicketSettings object. It reads the session
 * from the application's dataStore and treats its retries value as the server version, which
 * selects the endpoints. It builds an ordered list of (path, query parameters) pairs and sends
 * each as a GET in turn, stopping at the first error response. The responses are then parsed by
 * their position in that list, so the request order and the parsing indexes must stay in step.
 */
package app.push;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.model2.TicketSettings;
import app.net.HttpResponse;
import app.json.JsonParsers;
import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;


import kotlin.jvm.internal.Intrinsics;

import util.ColorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class QueueDetailsLoader
extends RequestTask<TicketSettings> {
    /**
     * Set from the session on each parse call; true when the server version is above 8.
     */
    public boolean isNewApi;
    /**
     * Copied from the session's retries value at the start of each parse call.
     */
    public int serverVersion;
    public final long queueId;
    public final long filterId;

    public QueueDetailsLoader(long queueId, long filterId) {
        super(null, 1);
        this.queueId = queueId;
        this.filterId = filterId;
    }

    @Override
    public TicketSettings parse(NetworkTaskRunner runner) {
        try {
            Intrinsics.checkNotNullParameter(runner, "runner");
            AgentSettings agentSettings = K1MobileApplication.dataStore;
            // Without session info no request can be built, so parsing fails before any network
            // call.
            if (agentSettings == null) {
                throw new MalformedRequestException("Session info not defined");
            }
            // Selects the path segment for the status_maps route: "helpdesk/myqueue" when active,
            // otherwise "queue".
            boolean isBrief = agentSettings.active;
            this.serverVersion = agentSettings.retries;
            // For example, version 8 gives the single status_maps request and version 9 gives the
            // service_desk queue and fields requests.
            this.isNewApi = this.serverVersion > 8;
            String queuePath = isBrief ? "helpdesk/myqueue" : "queue";
            Iterable requests;
            if (this.isNewApi) {
                Map fieldParams = new LinkedHashMap<>();
                long pattern = this.filterId;
                // A filterId of 0 or below adds no pattern parameter, so the fields request is
                // sent unfiltered.
                if (pattern > 0L) {
                    fieldParams.put("pattern", String.valueOf(pattern));
                }
                // Only version 14 and later receive unpackSelects=1.
                if (this.serverVersion >= 14) {
                    fieldParams.put("unpackSelects", "1");
                }
                // The queue request comes first and the fields request second; parsing below reads
                // responses 0 and 1 in that order.
                List arrayList = kotlin.collections.CollectionsKt.arrayListOf(new Pair[]{new Pair<>(new StringBuilder("/api/service_desk/queues/")
                        .append(this.queueId).toString(),
                        MapsKt.mapOf(new Pair<>("shaping",
                        "hd_queue all,statuses all,priorities all,impacts all,categories all"))),
                        new Pair<>(new StringBuilder("/api/service_desk/queues/").append(
                        this.queueId).append("/fields").toString(), fieldParams)});
                if (this.serverVersion < 9) {
                    arrayList.add(new Pair(new StringBuilder().append("/api/")
                            .append(queuePath).append('/').append(this.queueId).append("/status_maps").toString(), MapsKt.emptyMap()));
                }
                requests = kotlin.collections.CollectionsKt.toList(arrayList);
            } else {
                requests = ColorUtils.listOf(new Pair<>(new StringBuilder().append("/api/")
                        .append(queuePath).append('/').append(this.queueId).append("/status_maps").toString(), MapsKt.emptyMap()));
            }
            // Responses are added in request order, so index i holds the reply to request i.
            ArrayList responses = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requests, 10));
            for (Pair request : (Iterable<Pair>) requests) {
                String path = (String) request.getFirst();
                Map params = (Map) request.getSecond();
                Uri.Builder builder = runner.getUriBuilder(path);
                // The parameters are added to the URI in the map's iteration order, which is
                // insertion order for the LinkedHashMap built above.
                for (String key : (Set<String>) params.keySet()) {
                    builder.appendQueryParameter(key, (String) params.get(key));
                }
                Uri uri = builder.build();
                Uri requestUri = builder.build();
                Intrinsics.checkNotNullExpressionValue(requestUri, "builder.build()");
                HttpResponse response = runner.getLoginClient().get2(requestUri, null);
                Intrinsics.checkNotNullExpressionValue(response, "client.get(uri)");
                // A non-null result marks a failed response; it is logged under "getEnumerations"
                // and thrown, so later requests are not sent.
                HttpException httpException = toException(response, true);
                if (httpException != null) {
                    String uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                    RequestLog.instance.logResponse("getEnumerations", "get", uriString, httpException.response);
                    throw httpException;
                }
                // Successful requests are logged under the same tag before their response is kept.
                helpers.RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getEnumerations", "get");
                responses.add(response);
            }
            TicketSettings ticketSettings;
            if (this.isNewApi) {
                if (agentSettings.retries < 9) {
                    HttpResponse queueResponse = (HttpResponse) responses.get(0);
                    HttpResponse fieldResponse = (HttpResponse) responses.get(1);
                    HttpResponse statusResponse = (HttpResponse) responses.get(2);
                    // org.json throws if "Queues" is missing or empty; that exception leaves
                    // through the catch below like any other.
                    JSONObject jSONObject = queueResponse.json.getJSONArray("Queues").getJSONObject(0);
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "queueResponse.getJson().\u2026Queues\").getJSONObject(0)");
                    JSONArray jSONArray = fieldResponse.json.getJSONArray("Fields");
                    Intrinsics.checkNotNullExpressionValue(jSONArray, "fieldResponse.getJson().getJSONArray(\"Fields\")");
                    ticketSettings = TicketSettings.SettingsParser.INSTANCE.parse(jSONObject, jSONArray, statusResponse.json.getJSONArray("fields"));
                } else {
                    // Only the queue and fields responses are used here, and null is passed in
                    // place of status data.
                    HttpResponse queueResponse = (HttpResponse) responses.get(0);
                    HttpResponse fieldResponse = (HttpResponse) responses.get(1);
                    JSONObject jSONObject = queueResponse.json.getJSONArray("Queues").getJSONObject(0);
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "queueResponse.getJson().\u2026Queues\").getJSONObject(0)");
                    JSONArray jSONArray = fieldResponse.json.getJSONArray("Fields");
                    Intrinsics.checkNotNullExpressionValue(jSONArray, "fieldResponse.getJson().getJSONArray(\"Fields\")");
                    ticketSettings = TicketSettings.SettingsParser.INSTANCE.parse(jSONObject, jSONArray, null);
                }
            } else {
                // The old API yields one status_maps response, parsed into a fresh TicketSettings.
                JSONObject json = ((HttpResponse) kotlin.collections.CollectionsKt.first(responses)).json;
                ticketSettings = new TicketSettings();
                JsonParsers.parseTicketMetadata(json, ticketSettings);
            }
            return ticketSettings;
        } catch (Throwable throwable) {
            // rethrow always throws, so this throw statement only satisfies the compiler and is
            // never reached.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
