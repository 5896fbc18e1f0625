/*
 * Creates a ticket on the server and returns the new ticket's ID. loadDataFromNetwork serializes
 * the ticket in one of three JSON forms, chosen by K1MobileApplication.dataStore.retries. It sends
 * a multipart upload when the ticket has attachments and a plain JSON POST otherwise. On success
 * it also posts a sticky TicketEvent with code 1 on the default EventBus. On any non-200 status it
 * logs the response and throws a RequestException carrying the client's error description.
 */
package app.api;

import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import events.TicketEvent;
import app.json.JsonParsers;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import app.net.HttpResponse;
import app.paging.MultipartUpload;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import app.util.AttachmentList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import helpers.RequestLogging;
import de.greenrobot.event.EventBus;

/**
 * ApiRequest to create a new ticket.
 */
public final class CreateTicketRequest extends ApiRequest<Long> {

    public final KaceApiClient client;
    public final app.model2.Ticket2 ticket;
    public final TicketSettings params;
    /**
     * Passed only to toChangeJson, so it matters only when neither of the other two JSON forms is
     * chosen.
     */
    public final boolean isNew;

    public CreateTicketRequest(final RequestCallback<Long> requestCallback, final KaceApiClient loginClient, final app.model2.Ticket2 ticketIn,
            final TicketSettings ticketParams, final boolean forceNew, final Class<Long> expectedType) {
        super(expectedType, requestCallback);
        this.client = loginClient;
        this.ticket = ticketIn;
        this.params = ticketParams;
        this.isNew = forceNew;
    }

    /**
     * Call the actual service and return the data from the call.
     * @return data returned from the service.
     * @throws IOException error occurred that prevented completing the call.
     * @throws RequestException error from the service.
     * @throws JSONException error occurred while parsing data from the service.
     */
    @Override
    public Long loadDataFromNetwork() throws Exception {
        // Computed once and used both to pick the ticket path and to decide how the multipart
        // ticket field is named and wrapped.
        boolean isKBAEnabled = K1MobileApplication.dataStore.retries >= 9;

        Uri uri;
        uri = this.client.buildUri2(new StringBuilder("/api").append(this.client.getTicketPath(isKBAEnabled)).toString());
        boolean isC2008R3 = K1MobileApplication.dataStore.retries >= 0 && K1MobileApplication.dataStore.retries < 8;

        // The JSON form follows retries: 0 through 7 use JsonParsers.ticketToJson, exactly 8 uses
        // toUpdateJson, and anything else, including negative values, uses toChangeJson with the
        // third argument true.
        JSONObject obj;
        if ( isC2008R3 ){
            obj = JsonParsers.ticketToJson(ticket, params);
        } else if (K1MobileApplication.dataStore.retries == 8) {
            obj = ticket.toUpdateJson(params);
        } else {
            obj = ticket.toChangeJson(params, isNew, true);
        }

        HttpResponse response;
        if (ticket.getAttachmentCount() > 0) {
            MultipartUpload upload = this.client.getLoginClient().postMultipart(uri);
            if (isKBAEnabled) {
                // At retries 9 or more the single ticket object is sent wrapped in a one-element
                // array under "Tickets", for example [{...}], rather than as a bare object under
                // "ticket".
                upload.writeField("Tickets", new JSONArray(new JSONObject[]{obj}).toString());
            } else {
                upload.writeField("ticket", obj.toString());
            }

            List<AttachmentList.Attachment> attachments = ticket.attachments;
            if (attachments != null) {
                for (AttachmentList.Attachment att : attachments) {
                    // Each attachment is written as a file part under the same repeated field
                    // name, in list order; a null list sends the ticket field alone.
                    upload.writeFile("INVENTORY_FILE[]", att.filePath, att.displayName);
                }
            }
            response = upload.finish();
        } else {
            response = this.client.getLoginClient().postNoTimeout(uri, obj);
        }
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            // The new ticket's ID comes back either as "ID" or as the first entry of "IDs".
            long ticketID = response.json.optLong("ID", 0);
            JSONArray idList = response.json.optJSONArray("IDs");
            long ticketMultiId = 0L;
            if (idList != null ) {
                // If neither key is present, both values stay 0.
                ticketMultiId = idList.optLong(0, 0);
            }

            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "createTicket", "get");

            // A positive "ID" wins over "IDs"; otherwise the first "IDs" entry is returned even
            // when it is 0, so a 200 reply with neither key yields 0 and an event for ticket 0.
            if (ticketID > 0) {
                EventBus.getDefault().postSticky(new TicketEvent(1, ticketID));
                return ticketID;
            } else {
                EventBus.getDefault().postSticky(new TicketEvent(1, ticketMultiId));
                return ticketMultiId;
            }
        }

        String uriData = uri.toString();

        RequestLog log = RequestLog.instance;
        log.logResponse("createTicket", "get", uriData, response);

        String errorMessage = this.client.describeResponseError(response);
        throw new RequestException(errorMessage);
    }

    /**
     * @return key used to cache the data in the Spice framework.
     */
    @Override
    public String createCacheKey() {
        // The key embeds the ticket's toString, so distinct tickets get distinct keys only as far
        // as that string differs.
        String key = this.client.safeSpiceKey("createTicket&ticket=" + this.ticket);

        return key;
    }
}
