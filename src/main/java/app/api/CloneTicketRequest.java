/*
 * Asks the server to clone one ticket and returns the copy, parsed by KaceApiClient.fetchTicket.
 * The stored retries value chooses the API flavour for both the tickets path and the parsing. The
 * result is cached under a key built from the ticket id.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.AlertSeverities;
import app.model2.Ticket2;
import app.net.HttpResponse;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONException;

public final class CloneTicketRequest extends ApiRequest {
    public final KaceApiClient client;
    public final long ticketId;

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // A stored value of 8 or more selects the newer API, and the same flag drives both the
        // path and the parser.
        boolean useK2Api = K1MobileApplication.dataStore.retries >= 8;
        Uri uri = AlertSeverities.buildUri(new StringBuilder("/api").append(this.client.getTicketsPath(Boolean.valueOf(useK2Api))).append('/'), this.ticketId, "/clone", this.client);
        HttpResponse response = this.client.getLoginClient().getNoTimeout(uri);
        return KaceApiClient.fetchTicket(this.client, response, useK2Api, "cloneTicket", uri);
    }

    public CloneTicketRequest(RequestCallback<Ticket2> callback, KaceApiClient client, long ticketId, Class<Ticket2> clazz) {
        super(clazz, callback);
        this.client = client;
        this.ticketId = ticketId;
    }

    @Override
    public String createCacheKey() {
        // Ticket 42 gives the key "cloneTicket&ticketId=42".
        String key = this.client.shortenCacheKey("cloneTicket" + "&ticketId=" + this.ticketId);
        return key;
    }
}
