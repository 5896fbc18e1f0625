/*
 * Loads closed tickets for the master/detail layout. fetchTicketList requests ticket summaries
 * with mode value 2 and the caller's paging, filter and sort. onStart titles the screen with the
 * configured plural ticket name through closed_tickets_title.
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
 * Activity to show closed tickets in the Master/Detail layout.
 */
public class ClosedTicketsActivityMD extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long orgId, TicketSettings ticketSettings, int offset, int limit, String filter, String sort, String sortField, String query, RequestCallback<TicketResult> listener) {
        SessionData sessionData = new SessionData();
        // A zero orgId means no queue is set on the session data.
        if (orgId != 0) {
            sessionData.queueId = orgId;
        }
        return K1MobileApplication.sessionStore.getTicketSummaries(sessionData, 2, offset,
                limit, filter, sort, sortField, query, getAllTickets(), listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the activity starts.
        setTitleText(String.format(this.getString(R.string.closed_tickets_title), K1MobileApplication.navigationTitles.ticketPlural));
    }
}
