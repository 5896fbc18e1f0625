/*
 * Lists the tickets submitted by the logged-in agent in a master-detail screen. The base class
 * calls fetchTicketList for each page and passes in the queue id, ticket settings, paging, search
 * and sort values. This subclass puts the queue and submitter id on a SessionData filter and hands
 * it to the shared session store, which returns the request. onStart sets the screen title after
 * the base class has started.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;
import app.callback.RequestCallback;
import app.model.BaseEntity;
import app.model2.AgentSettings;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import request.ApiRequest;

public final class MySubmissionsMasterDetailActivity
        extends AbstractTicketMasterDetailActivity {
    @Override
    public ApiRequest<TicketResult> fetchTicketList(final long entityId,
                                                    final TicketSettings ticketSettings,
                                                    final int offset,
                                                    final int pageSize,
                                                    final String searchDomain,
                                                    final String actionName,
                                                    final String sortBy,
                                                    final String sortDir,
                                                    final RequestCallback<TicketResult> listener) {
        final SessionData session = new SessionData();
        // An entity id of 0 means no queue is chosen, so queueId is null rather than 0; an id such
        // as 12 is stored as 12.
        session.queueId = entityId != 0 ? entityId : null;
        session.organizationInfo = ticketSettings;
        final AgentSettings agentSettings = K1MobileApplication.dataStore;
        BaseEntity baseEntity;
        // Both the shared data store and its credentials may be null. In either case submitterId
        // is set to null instead of the call failing.
        if (agentSettings != null && (baseEntity = agentSettings.credentials) != null) {
            session.submitterId = baseEntity.id;
        } else {
            session.submitterId = null;
        }
        // List code 5 is the same one the my-tickets and new-tickets screens pass, so what tells
        // those lists apart is the SessionData fields. getAllTickets() from the base class
        // supplies the filter argument.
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
        setTitleText(getString(R.string.my_submitted_tickets_title));
    }
}
