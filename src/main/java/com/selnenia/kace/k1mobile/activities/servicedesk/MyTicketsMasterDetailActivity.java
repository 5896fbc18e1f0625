/*
 * Shows the tickets owned by the logged-in agent in the master-detail layout. The base class
 * drives paging and calls fetchTicketList to build each request. The query is filtered by the
 * owner id from the stored credentials and, optionally, by a queue. onStart fills the ticket
 * plural into the title format string.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import request.ApiRequest;

/**
 * This activity displays a list of the tickets
 * assigned to the currently logged in agent.
 */
public class MyTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(
            final long entityId,
            final TicketSettings ticketSettings,
            final int offset,
            final int pageSize,
            final String searchDomain,
            final String actionName,
            final String sortBy,
            final String sortDir,
            final RequestCallback<TicketResult> listener) {

        final SessionData session = new SessionData();
        session.organizationInfo = ticketSettings;
        // The data store and its credentials must both be non-null by the time the list loads,
        // because both are dereferenced here.
        session.ownerId = K1MobileApplication.dataStore.credentials.id;
        // queueId is set only for a nonzero entity id; otherwise it keeps its SessionData default.
        if (entityId != 0) {
            session.queueId = entityId;
        }

        return K1MobileApplication.sessionStore.getTicketSummaries(
                session,
                5,
                offset,
                pageSize,
                searchDomain,
                actionName,
                sortBy,
                sortDir,
                getAllTickets(),
                listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // String.format puts the application's configured plural term for tickets into the title
        // resource, so the title follows whatever label that term holds.
        setTitleText(String.format(getString(R.string.my_tickets_title), K1MobileApplication.navigationTitles.ticketPlural));
    }
}
