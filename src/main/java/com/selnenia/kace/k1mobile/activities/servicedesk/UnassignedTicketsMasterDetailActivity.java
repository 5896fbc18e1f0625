/*
 * Supplies the ticket list request and the title for an unassigned tickets screen built on
 * AbstractTicketMasterDetailActivity.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.SessionData;
import app.model2.TicketResult;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;
import app.callback.RequestCallback;
import app.model2.TicketSettings;
import request.ApiRequest;

/**
 * Displays the list of unassigned tickets.
 */
public class UnassignedTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long userid, TicketSettings filter,
            int pageNumber, int pageSize, String sortBy, String sortOrder, String searchString,
            String queryString, RequestCallback<TicketResult> callback) {
        SessionData sessionData = new SessionData();
        
        // A zero userid adds no queue filter; any other value becomes the queue id, so 12 sets
        // queueId to 12.
        if (userid != 0) {
            sessionData.queueId = userid;
        }
        // The owner id is set to 0 for every request from this screen, whatever the filter.
        sessionData.ownerId = 0L;
        sessionData.organizationInfo = filter;
        // The caller's paging, sort and search values pass through unchanged, with getAllTickets()
        // from the base activity.
        return K1MobileApplication.sessionStore.getTicketSummaries(sessionData,
                5, pageNumber, pageSize, sortBy,
                sortOrder, searchString, queryString, getAllTickets(), callback);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so the title is rebuilt with the current plural ticket label
        // each time the screen starts.
        setTitleText(
                String.format(this.getString(R.string.unassigned_tickets_title), K1MobileApplication.navigationTitles.ticketPlural));
    }
}
