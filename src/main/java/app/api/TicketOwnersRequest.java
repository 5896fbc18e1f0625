/*
 * Fetches one page of the users who may own tickets in a queue, through KaceApiClient.fetchUsers.
 * The stored retries value picks the queues path and the parsing mode, and under the newer API the
 * path gets a trailing slash.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AgentSettings;
import app.model2.ResultHolder;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONException;

public final class TicketOwnersRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long queueId;
    public final int offset;
    public final int limit;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AgentSettings settings = K1MobileApplication.dataStore;
        // Missing settings count as 0, and a value above 16 selects the newer API.
        boolean useK2Api = (settings != null ? settings.retries : 0) > 16;
        String path = this.client.getQueuesPath(useK2Api);
        String append = "/api" + path + '/';
        String ownersPath = append + this.queueId + "/ticket_owners";
        if (useK2Api) {
            // For queue 3 the path ends in "/3/ticket_owners/" under the newer API, and in
            // "/3/ticket_owners" otherwise.
            ownersPath += "/";
        }
        Uri.Builder builder = this.client.buildPath(ownersPath);
        // Paging here always uses start and count, whichever API is in use. Offset 0 with limit -1
        // gives start=0 and count=2147483647.
        this.client.appendPaging(builder, this.offset, this.limit, false);
        return KaceApiClient.fetchUsers(this.client, builder, "getTicketOwners", useK2Api);
    }

    public TicketOwnersRequest(RequestCallback<ResultHolder> callback, KaceApiClient client, long queueId, int offset, int limit, Class<ResultHolder> clazz) {
        super(clazz, callback);
        this.client = client;
        this.queueId = queueId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String createCacheKey() {
        // The paging text is added to the queue id in the key, so each page is cached separately.
        String key = this.client.shortenCacheKey("getTicketOwners&queueId=" + this.queueId + ServerApi.buildPagingQuery(this.offset, this.limit));
        return key;
    }
}
