/*
 * Gathers diagnostic responses by queueing a fixed list of API calls against the server, running
 * them all, and returning one JSON array built by the handlers. Most calls report straight to the
 * collector that owns the array. The myqueues call goes through a fanout handler that holds both
 * that collector and the same queue.
 */
package app.api;
import app.util.RequestQueue;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.json.JSONArray;
import app.callback.RequestCallback;
import request.ApiRequest;

public final class TroubleshootArrayRequest extends ApiRequest {
    public final ServerApi api;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        var loginClient = api.getHttpClient();
        // The queue gets the HTTP client, the scheme, the host and the stored retries value from
        // the data store.
        var queue = new RequestQueue(loginClient, api.scheme, api.serverHost, K1MobileApplication.dataStore.retries);
        var result = new JSONArray();
        var fallbackHandler = new ResultLogCollector(result);
        var primaryHandler = new QueueRequestFanout(fallbackHandler, queue);
        Map<String, String> noParams = MapsKt.emptyMap();

        // The trailing number is passed to enqueue exactly as written. Parameter maps are either
        // empty or hold a single entry.
        queue.enqueue("/api/users/me", fallbackHandler, noParams, 0);
        queue.enqueue("/api/helpdesk/myqueues", primaryHandler, noParams, 0);
        queue.enqueue("/api/service_desk/queues", fallbackHandler, noParams, 8);
        queue.enqueue("/api/service_desk/queues", fallbackHandler, MapsKt.mapOf(new Pair<>("filterOptions", "owned_queues")), 8);
        queue.enqueue("/api/service_desk/queues", fallbackHandler, MapsKt.mapOf(new Pair<>("filterOptions", "ticket_submit")), 8);
        queue.enqueue("/api/service_desk/tickets", fallbackHandler, MapsKt.mapOf(new Pair<>("paging", "limit 1,offset 0")), 8);
        queue.enqueue("/api/asset/assets/types", fallbackHandler, noParams, 5);
        // The array is returned only after runAll has finished, and this request is the progress
        // target.
        queue.runAll(new DownloadProgressListener(this));
        return result;
    }

    @Override
    public String createCacheKey() {
        // The key is constant, so every instance using the same api shares one cache entry.
        var key = api.shortenCacheKey("troubleshootArray");
        return key;
    }

    public TroubleshootArrayRequest(
        final RequestCallback<JSONArray> callback,
        final ServerApi apiClient,
        final Class<JSONArray> clazz) {
        super(clazz, callback);
        api = apiClient;
    }
}
