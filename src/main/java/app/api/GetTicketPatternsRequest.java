/*
 * Loads all ticket patterns for one queue in a single call and wraps them as one page. The
 * forSubmit flag is passed through to the fetch and also keeps the cache keys apart.
 */
package app.api;
import request.ApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.PatternCache;
import app.paging.Page;

public final class GetTicketPatternsRequest extends ApiRequest {
    public final KaceApiClient client;
    public final boolean forSubmit;
    public final long queueId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // The page starts at offset 0 and its total equals the number of items, so callers see the
        // whole set as one page. The cast requires fetchTicketPatterns to return an ArrayList.
        Page cache = new PatternCache();
        cache.items = KaceApiClient.fetchTicketPatterns(this.client, this.queueId, this.forSubmit);
        cache.total = ((ArrayList) cache.items).size();
        cache.offset = 0;
        return cache;
    }

    public GetTicketPatternsRequest(RequestCallback<PatternCache> callback, KaceApiClient client, boolean forSubmit, long queueId, Class<PatternCache> clazz) {
        super(clazz, callback);
        this.client = client;
        this.forSubmit = forSubmit;
        this.queueId = queueId;
    }

    /**
     * Queue 12 gives the key "getTicketPatternsSubmit_12" when forSubmit is set, and
     * "getTicketPatterns_12" otherwise.
     */
    @Override
    public String createCacheKey() {
        // The key varies with forSubmit and with the queue id.
        String key = this.client.shortenCacheKey((this.forSubmit ? "getTicketPatternsSubmit" : "getTicketPatterns") + "_" + this.queueId);
        return key;
    }
}
