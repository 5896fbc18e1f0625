/*
 * Builds a request that deletes one ticket. The constructor stores the client and ticket id, and
 * the cache key is scoped to the session. loadDataFromNetwork sends a DELETE, returns TRUE on a
 * 200, and otherwise logs the answer and throws.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * Deletes one ticket. API 8 and later use /api/service_desk/tickets/{id}, older servers /api/ticket/{id}.
 */
public final class DeleteTicketRequest extends ApiRequest<Boolean> {
    public final ServerApi client;
    public final long ticketId;

    public DeleteTicketRequest(RequestCallback<Boolean> callback, ServerApi client, long ticketId) {
        super(Boolean.class, callback);
        this.client = client;
        this.ticketId = ticketId;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("deleteTicket&ticketId=" + this.ticketId);
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        // The data store's retries value picks the path. With 8 or more the service_desk path is
        // used, so a value of 7 sends DELETE /api/ticket/{id}.
        boolean newApi = K1MobileApplication.dataStore.retries >= 8;
        Uri uri = this.client.buildUri2((newApi ? "/api/service_desk/tickets/" : "/api/ticket/") + this.ticketId);
        HttpResponse response = this.client.getHttpClient().delete2(uri);
        // A null response and any status other than 200, including other 2xx codes, count as
        // failure.
        if (response != null && response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "deleteTicket", "delete");
            return Boolean.TRUE;
        }
        RequestLog.instance.logResponse("deleteTicket", "delete", uri.toString(), response);
        // The message is "No response" when there was no answer, else the client's description of
        // the response.
        throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
    }
}
