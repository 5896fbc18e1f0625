/*
 * Builds the request for one page of tickets tied to a machine or asset. The constructor narrows
 * the states list, and the cache key records every filter argument. loadDataFromNetwork turns the
 * arguments into comma-joined filtering clauses, then adds sorting and newer-form paging. It GETs
 * the service_desk ticket list and parses the answer with TicketResult.Parser.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.json.JsonParsers;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * The tickets related to one machine or asset (field "machine.id" / "asset.id"), one page:
 * states ("opened", "closed", "stalled") become the ids of the statuses in those states, queue
 * (a number above 0) keeps one queue, statuses keeps the chosen statuses and search the text.
 */
public final class RelatedTicketsRequest extends ApiRequest<TicketResult> {
    public final KaceApiClient client;
    public final String field;
    public final long id;
    public final List<String> states;
    public final int offset;
    public final int limit;
    public final String queue;
    public final String sortKey;
    public final String sortDir;
    public final String search;
    public final List<TicketSettings.Status2> statuses;

    public RelatedTicketsRequest(RequestCallback<TicketResult> callback, KaceApiClient client, String field, long id, List<String> states, int offset, int limit, String queue, String sortKey, String sortDir, String search, List<TicketSettings.Status2> statuses) {
        super(TicketResult.class, callback);
        this.client = client;
        this.field = field;
        this.id = id;
        // The screens also pass what is no state here ("machine.id", "all"): only ticket states narrow the list.
        this.states = states == null ? null : new ArrayList<>(states);
        // The list is a copy, so the caller's list is left unchanged. retainAll with statesOf(7)
        // keeps only opened, closed and stalled, in the caller's order, so [machine.id, opened,
        // all] becomes [opened].
        if (this.states != null) {
            this.states.retainAll(statesOf(7));
        }
        this.offset = offset;
        this.limit = limit;
        this.queue = queue;
        this.sortKey = sortKey;
        this.sortDir = sortDir;
        this.search = search;
        this.statuses = statuses;
    }

    /** The states of a ticket filter: 1 opened, 2 closed, 4 stalled (0 = all). */
    public static List<String> statesOf(int filter) {
        // Each set bit adds one state in fixed order: filter 5 gives [opened, stalled] and 7 gives
        // all three. Filter 0 gives an empty list, which adds no state clause when the request is
        // sent.
        List<String> states = new ArrayList<>();
        if ((filter & 1) == 1) {
            states.add("opened");
        }
        if ((filter & 2) == 2) {
            states.add("closed");
        }
        if ((filter & 4) == 4) {
            states.add("stalled");
        }
        return states;
    }

    @Override
    public String createCacheKey() {
        // The states list appears through its toString, as "[opened]" or "null". search fills the
        // filter-key slot of buildListQuery and is paired with an empty value.
        return this.client.safeSpiceKey("getRelatedTickets&" + this.field + "=" + this.id + "&states=" + this.states + "&queue=" + this.queue
                + "&statuses=" + statusIdsKey()
                + ServerApi.buildListQuery(this.offset, this.limit, this.search, "", this.sortKey, this.sortDir));
    }

    /**
     * Joins the chosen status ids with ";". A null list gives "", and so does an empty one.
     */
    private String statusIdsKey() {
        if (this.statuses == null) {
            return "";
        }
        List<String> ids = new ArrayList<>();
        for (TicketSettings.Status2 status : this.statuses) {
            ids.add(String.valueOf(status.id));
        }
        return TextUtils.join(";", ids);
    }

    @Override
    public TicketResult loadDataFromNetwork() throws Exception {
        Uri.Builder builder = this.client.buildPath("/api" + this.client.ticketsUrl(Boolean.TRUE));
        List<String> clauses = new ArrayList<>();
        // The owner clause always comes first: field machine.id and id 9 give "machine.id eq 9".
        clauses.add(this.field + " eq " + this.id);
        if (this.states != null && !this.states.isEmpty()) {
            // buildStatusFilter maps the state names to status ids using the client's status list
            // from getStatusFilterIds(null).
            clauses.add("status.id in " + this.client.buildStatusFilter(this.states, this.client.getStatusFilterIds(null)));
        }
        // queue must be all digits and above 0, so "0", "-3", "abc" or null add no clause.
        if (this.queue != null && this.queue.matches("\\d+") && Long.parseLong(this.queue) > 0) {
            clauses.add("hd_queue_id eq " + this.queue);
        }
        // Chosen statuses add their own status.id clause next to any clause built from states.
        if (this.statuses != null && !this.statuses.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (TicketSettings.Status2 status : this.statuses) {
                ids.add(String.valueOf(status.id));
            }
            clauses.add("status.id in " + TextUtils.join(";", ids));
        }
        if (this.search != null && !this.search.isEmpty()) {
            clauses.add("* co " + this.search);
        }
        // Clauses are joined with commas. Machine 9, queue 3 and search "vpn" give "machine.id eq
        // 9,hd_queue_id eq 3,* co vpn".
        builder.appendQueryParameter("filtering", TextUtils.join(",", clauses));
        this.client.addSortingParameter(builder, this.sortKey, this.sortDir);
        // TRUE selects the newer paging form, which matches the service_desk path from
        // ticketsUrl(TRUE).
        this.client.appendPaging(builder, this.offset, this.limit, Boolean.TRUE);
        Uri uri = builder.build();
        HttpResponse response = this.client.getHttpClient().getNoTimeout(uri);
        if (response.statusCode == 200 && response.json != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getRelatedTickets", "get");
            // The parser receives the request offset along with the JSON answer.
            return TicketResult.Parser.parse(response.json, this.offset);
        }
        RequestLog.instance.logResponse("getRelatedTickets", "get", uri.toString(), response);
        // The failed answer was logged with its URI just above, and the client's error description
        // becomes the exception message.
        throw new RequestException(this.client.describeResponseError(response));
    }
}
