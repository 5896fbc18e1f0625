/*
 * Fetches a ticket template for a queue, optionally for a given pattern, and then loads that
 * ticket's enumerations. When dataStore.retries is 8 or more, getQueuesPath receives true. The two
 * calls must run in order, because the second call's ids come from the template.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.model2.Ticket2;
import app.net.HttpResponse;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import app.error.RequestException;
import org.json.JSONException;
import request.ApiRequest;

public final class TicketTemplateRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long patternId;
    public final long queueId;

    public TicketTemplateRequest(RequestCallback<Ticket2> requestCallback, KaceApiClient kaceApiClient, long j, long j2, Class<Ticket2> cls) {
        super(cls, requestCallback);
        this.client = kaceApiClient;
        this.queueId = j;
        this.patternId = j2;
    }

    @Override
    public String createCacheKey() {
        KaceApiClient kaceApiClient = this.client;
        String str = "getTicketTemplate&queueId=" + this.queueId;
        // A patternId of 0 or below is left out, so such requests share the key with a request
        // that has no pattern.
        if (this.patternId > 0) {
            str = str + "&pattern=" + this.patternId;
        }
        String safeSpiceKey = kaceApiClient.safeSpiceKey(str);
        return safeSpiceKey;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // dataStore is dereferenced directly and must be non-null here.
        boolean z = K1MobileApplication.dataStore.retries >= 8;
        // For queue 3 the path is "/api", then getQueuesPath(z), then "/3/ticket_template".
        Uri.Builder buildPath = this.client.buildPath("/api" + this.client.getQueuesPath(z) + '/' + this.queueId + "/ticket_template");
        long j = this.patternId;
        if (j > 0) {
            buildPath.appendQueryParameter("pattern", String.valueOf(j));
        }
        Uri build = buildPath.build();
        KaceApiClient kaceApiClient = this.client;
        HttpResponse httpResponse = kaceApiClient.getHttpClient().getNoTimeout(build);
        // fetchTicket receives the response, the layout flag and the URI, and builds the Ticket2
        // from them.
        Ticket2 fetchTicketTemplate = KaceApiClient.fetchTicket(kaceApiClient, httpResponse, z, "getTicketTemplate", build);
        // The enumerations are fetched with the hdQueueId and pattern read from the parsed
        // template, not with this request's queueId and patternId.
        fetchTicketTemplate.loadFrom(this.client.fetchEnumerations(fetchTicketTemplate.hdQueueId, fetchTicketTemplate.pattern));
        return fetchTicketTemplate;
    }
}
