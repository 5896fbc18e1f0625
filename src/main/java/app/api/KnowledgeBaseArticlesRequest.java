/*
 * Fetches one page of knowledge-base article summaries as an ItemList.
 * K1MobileApplication.dataStore.retries picks one of two layouts: at 6 or more, one set of path,
 * query parameters, count key and array key is used; below 6, another set is used. createCacheKey
 * builds its key from the same paging, shaping and sorting values, and the popular flag picks the
 * key prefix. loadDataFromNetwork builds the URI and makes one GET without a timeout. On success
 * it logs the request and returns the parsed list; otherwise it logs the response and throws
 * RequestException.
 */
package app.api;

import helpers.CacheKeys;
import helpers.RequestLogging;
import android.net.Uri;

import app.callback.RequestCallback;
import app.json.JsonParsers;
import app.model2.ConfigEntry;
import app.model2.ItemList;
import app.net.HttpResponse;
import app.paging.Page;
import app.ticket.support.RequestLog;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import java.util.List;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONObject;
import request.ApiRequest;

public final class KnowledgeBaseArticlesRequest extends ApiRequest {
    public final KaceApiClient client;
    public final String q;

    public final String qf;

    public final int ps;
    public final boolean popular;

    public final String so;

    public final String sd;

    public final int st;

    /**
     * The arguments map to fields by position, not by name: i goes to st, i2 to ps, str and str2
     * to so and sd, str3 and str4 to q and qf. Callers must pass them in that order.
     */
    public KnowledgeBaseArticlesRequest(RequestCallback<ItemList> requestCallback, KaceApiClient kaceApiClient, int i, int i2, String str, String str2, String str3, String str4, boolean z, Class<ItemList> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.st = i;
        this.ps = i2;
        this.so = str;
        this.sd = str2;
        this.q = str3;
        this.qf = str4;
        this.popular = z;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        // Two requests that differ only in the popular flag get different prefixes, so their
        // cached pages never collide.
        return CacheKeys.build(new StringBuilder(this.popular ? "getKnowledgeBaseArticleSummariesPopular" : "getKnowledgeBaseArticleSummaries"), ServerApi.buildListQuery(this.st, this.ps, this.so, this.sd, this.q, this.qf), kaceApiClient, "safeSpiceKey(\n          \u2026ortDir)\n                )");
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        String str;
        Objects.requireNonNull(this.client);
        // z is read once here and then decides the path, paging, shaping, sort style, count key,
        // array key and entry parsing. dataStore must be non-null at this point because it is
        // dereferenced directly.
        boolean z = K1MobileApplication.dataStore.retries >= 6;
        ApiClient apiClient = this.client;
        StringBuilder sb = new StringBuilder();
        sb.append("/api");
        KaceApiClient kaceApiClient = this.client;
        boolean booleanValue = Boolean.valueOf(z).booleanValue();
        boolean booleanValue2 = Boolean.valueOf(this.popular).booleanValue();
        Objects.requireNonNull(kaceApiClient);
        // With retries at 6 or more, popular picks "/api/knowledge/articles/popular". Below 6,
        // popular is ignored and dataStore.active picks "/api/mykbarticles" or "/api/norralio".
        if (booleanValue) {
            str = booleanValue2 ? "/knowledge/articles/popular" : "/knowledge/articles";
        } else {
            str = K1MobileApplication.dataStore.active ? "/mykbarticles" : "/norralio";
        }
        sb.append(str);
        Uri.Builder buildPath = apiClient.buildPath(sb.toString());
        // appendPaging gets st and then ps, with z passed as a Boolean so the client can use the
        // layout that matches the path.
        this.client.appendPaging(buildPath, this.st, this.ps, Boolean.valueOf(z));
        this.client.addShapingParameter(buildPath, this.so, this.sd, z);
        KaceApiClient kaceApiClient3 = this.client;
        String str4 = this.q;
        String str5 = this.qf;
        // In the newer layout q is prefixed before it goes to addSortingParameter; for example, q
        // "title" becomes "advisory.title". The older layout passes q and qf unchanged to
        // addSortParameters.
        if (z) {
            kaceApiClient3.addSortingParameter(buildPath, "advisory." + str4, str5);
        } else {
            kaceApiClient3.addSortParameters(buildPath, str4, str5);
        }
        HttpResponse httpResponse = this.client.getHttpClient().getNoTimeout(buildPath.build());
        // The list is parsed only for status 200 with a non-null JSON object body. Any other
        // status, or a null body, falls through to logging and RequestException.
        if (httpResponse.statusCode == 200) {
            JSONObject jSONObject = httpResponse.json;
            if (jSONObject != null) {
                Page itemList2 = new ItemList();
                itemList2.offset = JsonParsers.optIntOr(jSONObject, "start", 0);
                // offset defaults to 0 when "start" is absent. total is read from "Count" in the
                // newer layout or "totalCount" in the older one, also defaulting to 0.
                itemList2.total = JsonParsers.optIntOr(jSONObject, z ? "Count" : "totalCount", 0);
                try {
                    String key = "Popular Articles";
                    // In the newer layout the array is read from "Popular Articles" if that key
                    // exists, otherwise from "Articles". The older layout always reads "values".
                    if (z) {
                        if (!jSONObject.has("Popular Articles")) {
                            key = "Articles";
                        }
                    } else {
                        key = "values";
                    }
                    JSONArray jSONArray = jSONObject.getJSONArray(key);
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        List items = itemList2.items;
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        ConfigEntry configEntry = new ConfigEntry();
                        JsonParsers.fillPlatformInfo(jSONObject2, configEntry, Boolean.valueOf(z));
                        items.add(configEntry);
                    }
                } catch (Exception unused) {
                }
                // A total of 0 is replaced by the parsed item count. For example, three entries
                // and no count field give total 3.
                if (itemList2.total == 0) {
                    itemList2.total = itemList2.items.size();
                }
                RequestLog.Companion companion = RequestLog.Companion;
                RequestLogging.logRequest(buildPath, "builder.build().toString()", RequestLog.instance, "getKnowledgeBaseArticleSummaries", "get");
                return itemList2;
            }
        }
        RequestLog.Companion companion2 = RequestLog.Companion;
        RequestLog requestLog = RequestLog.instance;
        String url = buildPath.build().toString();
        requestLog.logResponse("getKnowledgeBaseArticleSummaries", "get", url, httpResponse);
        throw new RequestException(this.client.describeResponseError(httpResponse));
    }
}
