/*
 * Saves edits to an existing ticket in up to three steps. saveTicket writes the ticket itself,
 * sendApproval posts an approve or reject decision, and, when dataStore.retries is 9 or more, each
 * entry of ownersOnlySettings is sent as a separate change update. loadDataFromNetwork runs the
 * first two in an order that depends on whether ticket.service is set, then the change updates.
 * Any non-200 reply is logged and thrown as a RequestException, which stops the remaining steps
 * while earlier ones stay applied. A successful save posts a sticky TicketEvent with code 2.
 */
package app.api;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import helpers.RequestLogging;
import android.net.Uri;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.error.RequestException;
import events.TicketEvent;
import app.json.JsonParsers;
import app.model2.AgentSettings;
import app.model2.AlertSeverities;
import app.model2.Ticket2;
import app.model2.TicketSettings;
import app.net.ApiClient;
import app.net.HttpResponse;
import app.paging.MultipartUpload;
import request.ApiRequest;
import app.ticket.support.RequestLog;
import app.util.AttachmentList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import de.greenrobot.event.EventBus;

/**
 * ApiRequest to edit a ticket.
 */
public final class EditTicketRequest extends ApiRequest<Boolean> {

    public final KaceApiClient client;
    public final app.model2.Ticket2    ticket;
    public final TicketSettings params;
    /**
     * Passed only to toChangeJson in saveTicket.
     */
    public final boolean isNew;

    public EditTicketRequest(final RequestCallback<Boolean>  callback, final KaceApiClient client, final app.model2.Ticket2 ticket, final TicketSettings ticketParams,
            final boolean forceNew, final Class<Boolean> expectedType) {
        super(expectedType, callback);
        this.client = client;
        this.ticket = ticket;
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
    public Boolean loadDataFromNetwork() throws Exception {
        boolean isKBAEnabled = K1MobileApplication.dataStore.retries >= 9;
        // When a service is set, the ticket is saved before the approval is sent; otherwise the
        // approval goes first.
        if (this.ticket.service != null) {
            saveTicket();
            sendApproval();
        } else {
            sendApproval();
            saveTicket();
        }

        Map<Long, Boolean> settings = this.ticket.ownersOnlySettings;
        // Runs only at retries 9 or more with a non-empty map. Each entry key names the change
        // record and its value becomes owners_only 1 or 0; for example, entry 42 mapped to true
        // sends {"Changes":[{"owners_only":1}]} to .../changes/42.
        if (isKBAEnabled && settings != null && !settings.isEmpty()) {
            for (Map.Entry<Long, Boolean> entry : settings.entrySet()) {
                Uri changeURI = this.client.buildUri2("/api/service_desk/tickets/" + this.ticket.id + "/changes/" + entry.getKey());
                JSONObject keys = new JSONObject(MapsKt.mapOf(new Pair<>("owners_only", entry.getValue() ? 1 : 0)));
                ApiClient httpClient = this.client.getLoginClient();
                JSONObject obj = new JSONObject(MapsKt.mapOf(new Pair<>("Changes", new JSONObject[]{keys})));
                HttpResponse response = httpClient.put2(changeURI, obj);
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    RequestLogging.logRequest(changeURI, "changeURI.toString()", RequestLog.instance, "editTicket", "put");

                } else {

                    RequestLog log = RequestLog.instance;
                    String uriString = changeURI.toString();
                    log.logResponse("editTicket", "put", uriString, response);
                    String errorMessage = this.client.describeResponseError(response);
                    // The first failing entry throws, so later entries are never sent.
                    throw new RequestException(errorMessage);
                }
            }
        }

        // Failures are thrown rather than returned, so the result is true whenever this line is
        // reached.
        return true;
    }

    /**
     * If this is for a pending ticket, send the approval or rejection.
     * @throws RequestException error from the service.
     */
    public final void sendApproval() throws Exception {
        // Runs only when the ticket has a pending stage or the current user is an approver.
        if (this.ticket.hasPendingStage() || ticket.isCurrentUserApprover()) {
            app.model2.Ticket2.ApprovalState approvalState = this.ticket.approvalState;
            Uri uri = null;
            HttpResponse response = null;

            if (approvalState instanceof app.model2.Ticket2.ApprovalState.Rejected) {
                uri = AlertSeverities.buildUri(new StringBuilder("/api/service_desk/tickets/"), this.ticket.id, "/reject", this.client);

                JSONObject object;
                ApiClient httpClient = this.client.getLoginClient();

                object = new JSONObject(MapsKt.mapOf(new Pair<>("approvalNote", approvalState.getNote())));
                // The note from the approval state is sent in the "approvalNote" field.
                response = httpClient.postNoTimeout(uri, object);
            } else if (!(approvalState instanceof app.model2.Ticket2.ApprovalState.Approved)) {
                // Neither approved nor rejected: nothing to send.
            } else {
                uri = AlertSeverities.buildUri(new StringBuilder("/api/service_desk/tickets/"), this.ticket.id, "/approve", this.client);
                JSONObject object;
                ApiClient httpClient = this.client.getLoginClient();
                object = new JSONObject(MapsKt.mapOf(new Pair<>("approvalNote", approvalState.getNote())));
                response = httpClient.postNoTimeout(uri, object);
            }
            // A state that is neither approved nor rejected leaves response null, so nothing is
            // logged or thrown.
            if (response != null){
                if (response.statusCode == HttpURLConnection.HTTP_OK) {
                    RequestLog.instance.logRequest("editTicket/approval", "put", String.valueOf(uri));
                } else {
                    RequestLog log = RequestLog.instance;
                    log.logResponse("editTicket/approval", "put", String.valueOf(uri), response);
                    String errorMessage = this.client.describeResponseError(response);
                    throw new RequestException(errorMessage);
                }
            }
        }
    }

    /**
     * Update the ticket.
     * @throws RequestException error from the service.
     * @throws IOException error occurred that prevented completing the call.
     * @throws JSONException error occurred while parsing data from the service.
     */
    public final void saveTicket() throws Exception {
        Uri uri;
        boolean isKBAEnabled = K1MobileApplication.dataStore.retries >= 9;

        uri = this.client.buildUri2(new StringBuilder("/api").append(this.client.getTicketPath(isKBAEnabled)).append('/').append(this.ticket.id).toString());
        // The same key names the multipart field below: at retries 9 or more the object goes out
        // as a one-element array under "Tickets", otherwise as a bare object under "ticket".
        String key = isKBAEnabled ? "Tickets" : "ticket";

        JSONObject obj;
        // JSON form: retries 0 through 7 use ticketToJson, exactly 8 uses toUpdateJson, and
        // anything else uses toChangeJson with false as the last argument, where ticket creation
        // passes true.
        if (K1MobileApplication.dataStore.retries >= 0 && K1MobileApplication.dataStore.retries < 8) {
            obj = JsonParsers.ticketToJson(this.ticket, params);
        } else if (K1MobileApplication.dataStore.retries == 8) {
            obj = this.ticket.toUpdateJson(this.params);
        } else {
            obj = this.ticket.toChangeJson(this.params, this.isNew, false);
        }

        HttpResponse response;
        // Attachments force a multipart POST whatever the retries value; each attachment is
        // written as a file under "INVENTORY_FILE[]".
        if (this.ticket.getAttachmentCount() > 0) {
            MultipartUpload upload = this.client.getLoginClient().postMultipart(uri);
            upload.writeField(key, isKBAEnabled ? new JSONArray(new JSONObject[]{obj}).toString() : obj.toString());

            List<AttachmentList.Attachment> attachments = this.ticket.attachments;
            if (attachments != null) {
                for (AttachmentList.Attachment att : attachments) {
                    upload.writeFile("INVENTORY_FILE[]", att.filePath, att.displayName);
                }
            }
            response = upload.finish();
        } else if (isKBAEnabled) {
            response = this.client.getLoginClient().put2(uri, obj);
        } else {
            // Without attachments and below 9, the method follows the cached agent settings'
            // retries. Any value other than 1 selects POST, while 1, a missing session store or
            // missing settings select PUT.
            int retryCount = 1;
            ApiService service = K1MobileApplication.sessionStore;
            if (service != null) {
                AgentSettings appSettings = service.getCachedAgentSettings();
                if (appSettings != null) {
                    retryCount = appSettings.retries;
                }
            }
            if (retryCount != 1) {
                response = this.client.getLoginClient().postNoTimeout(uri, obj);
            } else {
                response = this.client.getLoginClient().put2(uri, obj);
            }
        }
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            // Because the event is sticky, later subscribers still see that this ticket id was
            // saved.
            EventBus.getDefault().postSticky(new TicketEvent(2, this.ticket.id));

            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "editTicket", "put");

            return;
        }

        RequestLog logr = RequestLog.instance;
        String refLog = uri.toString();
        logr.logResponse("editTicket", "put", refLog, response);
        // When the message ends with a custom field key, show that field's label instead.
        String errorMessage = client.describeResponseError(response);
        // Example: a reply described as "Value required for CUSTOM_1", where the ticket's source
        // settings map CUSTOM_1 to a field labelled "Location", becomes "Value required for
        // Location". If the last word matches no custom field, or source is null, the message is
        // kept as is.
        List<String> fragments = StringsKt.split(errorMessage, new String[]{" "}, false, 0);
        List<String> strArr = new ArrayList<String>(fragments);
        String lastErrorWord = (String) CollectionsKt.last(strArr);
        if (lastErrorWord != null && lastErrorWord.length() > 0) {
            TicketSettings ticketSettings = this.ticket.source;
            TicketSettings.CustomField customField;

            String localLabelName = ticketSettings != null && (customField = ticketSettings.customFields.get(lastErrorWord)) != null ? customField.label : null;
            if (localLabelName != null) {
                if (strArr.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                strArr.remove(CollectionsKt.getLastIndex(strArr));
                strArr.add(localLabelName);
                // A limit of -1 joins every word with no truncation.
                errorMessage = (String) CollectionsKt.joinToString(strArr, " ", "", "", -1, "...", null);
            }
        }
        throw new RequestException((errorMessage));
    }

    /**
     * @return key used to cache the data in the Spice framework.
     */
    @Override
    public String createCacheKey() {
        // As with ticket creation, the key depends on the ticket's toString.
        String key = this.client.safeSpiceKey("editTicket&ticket=" + this.ticket);
        return key;
    }

}
