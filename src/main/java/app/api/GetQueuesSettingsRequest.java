/*
 * Loads the queue and ticket labels (title, queue, queue plural, ticket, ticket plural) into an
 * AppSettings. The endpoint and parsing depend on K1MobileApplication.dataStore. When its retries
 * value is 16 or more, the flat "/api/service_desk/settings" response is read. Otherwise a
 * "labels" object is read and written into the shared K1MobileApplication.navigationTitles
 * instance. A non-200 status or a missing JSON body logs the response and throws RequestException.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.locale.compat.JsonMapUtils;
import app.model.TextHelper;
import app.model2.AgentSettings;
import app.model2.AppSettings;
import app.net.HttpResponse;
import request.ApiRequest;
import app.ticket.support.RequestLog;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;
import helpers.RequestLogging;

public final class GetQueuesSettingsRequest extends ApiRequest<AppSettings> {
    private final KaceApiClient client;

    public GetQueuesSettingsRequest(RequestCallback<AppSettings> listener, KaceApiClient client, Class<AppSettings> clazz) {
        super(clazz, listener);
        this.client = client;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient client = this.client;
        // The key is a constant, so every instance of this request shares one cache entry whatever
        // the server state.
        String cacheKey = client.safeSpiceKey("getQueuesSettings");
        Intrinsics.checkNotNullExpressionValue(cacheKey, "safeSpiceKey(\"getQueuesSettings\")");
        return cacheKey;
    }

    @Override
    public AppSettings loadDataFromNetwork() throws Exception {
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // A null dataStore counts as retries 0, which selects the older path; retries 16 selects
        // the new one.
        boolean newApi = (agentSettings != null ? agentSettings.retries : 0) >= 16;
        String path;
        if (newApi) {
            path = "/api/service_desk/settings";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("/api");
            // This throws NullPointerException if no client was given, before any path is built.
            Objects.requireNonNull(this.client);
            // A missing dataStore counts as not active here. The path is either
            // "/api/helpdesk/myqueues/settings" or "/api/queues/settings".
            sb.append(agentSettings != null && agentSettings.active ? "/helpdesk/myqueues" : "/queues");
            sb.append("/settings");
            path = sb.toString();
        }
        Uri uri = this.client.buildUri2(path);
        HttpResponse hResp = this.client.getHttpClient().getNoTimeout(uri);
        JSONObject item = hResp.json;
        // Both conditions are required; a 200 with no parsable JSON still goes to the failure path
        // below.
        if (hResp.statusCode == 200 && item != null) {
            AppSettings appSettings;
            if (newApi) {
                appSettings = new AppSettings();
                // Copying every key in lower case makes the lookups below case-insensitive, so
                // "QueuePlural" is found as "queueplural".
                LinkedHashMap map = new LinkedHashMap<>();
                Iterator<String> iterator = item.keys();
                Intrinsics.checkNotNullExpressionValue(iterator, "item.keys()");
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Intrinsics.checkNotNullExpressionValue(key, "it");
                    Locale locale = Locale.US;
                    // stores item[key] under the key lower-cased
                    JsonMapUtils.putJsonValue(item, key, "item[it]", map,
                            TextHelper.toLowerCaseChecked(locale, "US", key, locale, "this as java.lang.String).toLowerCase(locale)"));
                }
                Object title = map.get("title");
                // A missing key or a non-String value gives "" rather than null, and the same
                // holds for each label below.
                appSettings.title = title instanceof String ? (String) title : "";
                Object queue = map.get("queue");
                appSettings.queue = queue instanceof String ? (String) queue : "";
                Object queuePlural = map.get("queueplural");
                appSettings.queuePlural = queuePlural instanceof String ? (String) queuePlural : "";
                Object ticket = map.get("ticket");
                appSettings.ticket = ticket instanceof String ? (String) ticket : "";
                Object ticketPlural = map.get("ticketplural");
                appSettings.ticketPlural = ticketPlural instanceof String ? (String) ticketPlural : "";
            } else {
                // This path updates and returns the shared navigationTitles object, so other code
                // holding it sees the new labels.
                appSettings = K1MobileApplication.navigationTitles;
                // getJSONObject and getString throw JSONException if "labels" or any of the five
                // keys is missing, so either all labels are set or the load fails; the null check
                // on appSettings runs only after "labels" and "Title" have been read.
                JSONObject labels = item.getJSONObject("labels");
                String title = labels.getString("Title");
                Objects.requireNonNull(appSettings);
                appSettings.title = title;
                appSettings.queue = labels.getString("Queue");
                appSettings.queuePlural = labels.getString("QueuePlural");
                appSettings.ticket = labels.getString("Ticket");
                appSettings.ticketPlural = labels.getString("TicketPlural");
            }
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getQueuesSettings", "get");
            return appSettings;
        }
        // Failure path: the full response is logged under "getQueuesSettings" before the error
        // built from it is thrown.
        RequestLog log = RequestLog.instance;
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
        log.logResponse("getQueuesSettings", "get", uriString, hResp);
        throw new RequestException(this.client.describeResponseError(hResp));
    }
}
