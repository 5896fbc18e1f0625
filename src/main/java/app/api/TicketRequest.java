/*
 * Builds the single-ticket uri from the server version and fetches it. The version picks the path
 * and how much related data the shaping parameter asks for, and it gates extra query flags. The
 * answer goes to KaceApiClient.fetchTicket together with the newApi flag and the uri.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.Ticket2;
import app.net.HttpResponse;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import org.json.JSONException;

/**
 * Loads one ticket with the detail the ticket screen shows. API 8 and later read it from the
 * service desk with its related parts; older servers from "/api/ticket/{id}".
 */
public final class TicketRequest extends ApiRequest<Ticket2> {
    public final KaceApiClient client;
    public final long ticketId;

    public TicketRequest(RequestCallback<Ticket2> callback, KaceApiClient client, long ticketId, Class<Ticket2> clazz) {
        super(clazz, callback);
        this.client = client;
        this.ticketId = ticketId;
    }

    @Override
    public String createCacheKey() {
        // The key holds only the ticket id, so it is the same whatever the server version is.
        return this.client.safeSpiceKey("getTicket&ticketId=" + this.ticketId);
    }

    @Override
    public Ticket2 loadDataFromNetwork() throws Exception {
        // The value in dataStore.retries is compared against API versions below.
        int version = K1MobileApplication.dataStore.retries;
        boolean newApi = version >= 8;
        Uri.Builder builder = this.client.buildPath("/api" + (newApi ? this.client.getTicketsPath(Boolean.TRUE) : this.client.getTicketPath(false)) + "/" + this.ticketId);
        if (newApi) {
            // Versions 8 to 12 send only this list, and version 13 and later add the approval,
            // parent and service fields.
            String shaping = "hd_ticket all,owner regular,submitter regular,category limited,changes limited,machine limited,related_tickets limited,referring_tickets limited,impact limited,priority limited,status limited,asset limited";
            if (version >= 13) {
                shaping += ",service_status all,ticket_approval_stage limited,ticket_approval_parent limited,ticket_approval all,parent limited,approver limited,service all";
            }
            builder.appendQueryParameter("shaping", shaping);
            // The thresholds are independent: version 12 gets applyPattern but not unpackSelects,
            // while version 14 gets both flags.
            if (version >= 14) {
                builder.appendQueryParameter("unpackSelects", "1");
            }
            if (version >= 12) {
                builder.appendQueryParameter("applyPattern", "1");
            }
        }
        Uri uri = builder.build();
        // The request goes through the login client's variant without a timeout.
        HttpResponse response = this.client.getLoginClient().getNoTimeout(uri);
        return KaceApiClient.fetchTicket(this.client, response, newApi, "getTicket", uri);
    }
}
