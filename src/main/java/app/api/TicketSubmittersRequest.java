/*
 * Fetches one page of ticket submitters for a queue and hands the GET, parsing and error handling
 * to KaceApiClient.fetchUsers. When dataStore.retries is above 16, getQueuesPath receives true and
 * a trailing slash is added to the path.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.model2.AgentSettings;
import app.model2.ResultHolder;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import org.json.JSONException;
import request.ApiRequest;

public final class TicketSubmittersRequest extends ApiRequest {
    public final KaceApiClient client;

    public final int pageNumber;

    public final int pageCount;
    public final long queueId;

    public TicketSubmittersRequest(RequestCallback<ResultHolder> requestCallback, KaceApiClient kaceApiClient, long j, int i, int i2, Class<ResultHolder> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.queueId = j;
        this.pageNumber = i;
        this.pageCount = i2;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        AgentSettings agentSettings = K1MobileApplication.dataStore;
        // "> 16" means the newer layout starts at 17. A null dataStore counts as 0.
        boolean z = (agentSettings != null ? agentSettings.retries : 0) > 16;
        StringBuilder pathBuilder = new StringBuilder("/api");
        pathBuilder.append(this.client.getQueuesPath(z));
        pathBuilder.append('/');
        pathBuilder.append(this.queueId);
        pathBuilder.append("/ticket_submitters");
        String path = pathBuilder.toString();
        // Only the newer layout ends the path with "/", for example ".../5/ticket_submitters/".
        if (z) {
            path = path + "/";
        }
        Uri.Builder buildPath = this.client.buildPath(path);
        // Paging always uses Boolean.FALSE here, whatever the layout.
        this.client.appendPaging(buildPath, this.pageNumber, this.pageCount, Boolean.FALSE);
        KaceApiClient kaceApiClient = this.client;
        return KaceApiClient.fetchUsers(kaceApiClient, buildPath, "getTicketSubmitters", z);
    }

    @Override
    public String createCacheKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("getTicketSubmitters");
        sb.append("&queueId=");
        sb.append(this.queueId);
        // The layout flag is not part of the key, so both layouts share cached pages for the same
        // queue and paging.
        sb.append(ServerApi.buildPagingQuery(this.pageNumber, this.pageCount));
        String sb2 = sb.toString();
        String safeSpiceKey = this.client.safeSpiceKey(sb2);
        return safeSpiceKey;
    }
}
