/*
 * Builds a request that attaches one ticket to another by writing the ticket with a related-ticket
 * list. The cache key names both ids, so different links are cached apart. loadDataFromNetwork
 * returns an empty LinkInfo on a 200 and throws otherwise.
 */
package app.api;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import model.LinkInfo;
import request.ApiRequest;

/** Links one ticket to another: PUT the ticket with the other ticket in "related_ticket_ids". */
public final class LinkInfoRequest extends ApiRequest<LinkInfo> {
    public final KaceApiClient client;
    public final long linkedTicketId;
    public final long ticketId;

    public LinkInfoRequest(RequestCallback<LinkInfo> callback, KaceApiClient client, long linkedTicketId, long ticketId, Class<LinkInfo> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.linkedTicketId = linkedTicketId;
        this.ticketId = ticketId;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("linkTicket&ticketId=" + this.ticketId + "&linkedTicketId=" + this.linkedTicketId);
    }

    @Override
    public LinkInfo loadDataFromNetwork() throws Exception {
        // getTicketPath(true) always gives the service_desk form, so ticket 42 becomes
        // /api/service_desk/tickets/42.
        Uri uri = this.client.buildUri2("/api" + this.client.getTicketPath(true) + "/" + this.ticketId);
        // The related list holds only linkedTicketId, and the body sent is
        // {"Tickets":[{"related_ticket_ids":[linkedTicketId]}]}.
        JSONObject ticket = new JSONObject().put("related_ticket_ids", new JSONArray().put(this.linkedTicketId));
        HttpResponse response = this.client.getHttpClient().put2(uri, new JSONObject().put("Tickets", new JSONArray().put(ticket)));
        if (response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "linkTicket", "put");
            return new LinkInfo();
        }
        // A non-200 answer is logged with its URI before the RequestException carrying the
        // client's error description is thrown.
        RequestLog.instance.logResponse("linkTicket", "put", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
