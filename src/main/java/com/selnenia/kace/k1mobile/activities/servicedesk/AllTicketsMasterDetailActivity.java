/*
 * Loads open tickets for the master/detail layout and titles them with the configured plural
 * ticket name. fetchTicketList builds session data from the organization and settings. It then
 * chooses between a ticket-ID search that uses the last search filter and a plain listing with the
 * given filter and sort.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import app.api.SessionData;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

/**
 * Activity to show open tickets in the Master/Detail layout.
 */
public class AllTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long orgId, TicketSettings settings, int offset, int limit, String filter, String sort, String sortField, String query, RequestCallback<TicketResult> listener) {
        SessionData sessionData = new SessionData();
        if (orgId != 0) {
            sessionData.queueId = orgId;
        }
        sessionData.organizationInfo = settings;

        // Determine how to search on using query/filter options.
        if (state.filterMode == 0 && sort != null && sort.length() > 2 &&
                lastSearchFilter != null && lastSearchFilter.length() > 0) {
            // This branch is taken only when filterMode is 0, sort is longer than two characters
            // and lastSearchFilter is non-empty; sort "abc" qualifies but "id" does not. Here
            // "ticketIDs" fills the filter slot and lastSearchFilter fills the sort slot.
            return K1MobileApplication.sessionStore.getTicketSummaries(sessionData, 5, offset, limit, "ticketIDs", lastSearchFilter, sortField, query, getAllTickets(), listener);
        }
        return K1MobileApplication.sessionStore.getTicketSummaries(sessionData, 5, offset, limit, filter, sort, sortField, query, getAllTickets(), listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the activity starts.
        setTitleText(String.format(this.getString(R.string.open_tickets), K1MobileApplication.navigationTitles.ticketPlural));
    }
}
