/*
 * Lists stalled tickets in the master-detail screen, optionally narrowed to one queue.
 * fetchTicketList builds a SessionData with only the queue id and requests list code 4 with the
 * base class's ticket filter. Unlike the other master-detail lists here, it does not put the
 * ticket settings on the session. onStart sets a title that contains the ticket plural.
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

public class StalledTicketsActivityMD extends AbstractTicketMasterDetailActivity {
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
            final RequestCallback<TicketResult> listener
    ) {
        final SessionData session = new SessionData();
        // A zero entity id leaves queueId at its default, so no single queue is chosen.
        if (entityId != 0) {
            session.queueId = entityId;
        }
        return K1MobileApplication.sessionStore.getTicketSummaries(
                session,
                4, // Stalled Tickets.
                offset,
                pageSize,
                searchDomain,
                actionName,
                sortBy,
                sortDir,
                getAllTickets(),
                listener
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleText(String.format(getString(R.string.stalled_tickets_title), K1MobileApplication.navigationTitles.ticketPlural));
    }
}
