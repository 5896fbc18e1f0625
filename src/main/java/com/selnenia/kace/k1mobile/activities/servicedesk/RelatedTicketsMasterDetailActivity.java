/*
 * Master-detail version of the related-tickets list. fetchTicketList reads the ticket id array
 * from the launching intent and puts it, with the ticket settings, on a SessionData filter. It
 * then requests the page under list code 7 with the base class's ticket filter, and the entity id
 * is not used. onStart shows a title passed in the intent, if any.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import request.ApiRequest;

public class RelatedTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    public static final int DEFAULT_INDEX = 0;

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


            // The key prefix is this class's name, which differs from the single-pane
            // RelatedTicketsActivity's prefix, so each screen needs its own extra.
            final long[] relatedIds = getIntent().getLongArrayExtra(
                    RelatedTicketsMasterDetailActivity.class.getName() + ".RELATED_IDS");
            final SessionData session = new SessionData();
            session.ticketIds = relatedIds;
            session.organizationInfo = ticketSettings;

            return K1MobileApplication.sessionStore.getTicketSummaries(
                    session,
                    7,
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
        final String titleExtra = RelatedTicketsMasterDetailActivity.class.getName() + ".TITLE";
        // A missing title extra leaves the base title in place.
        if (getIntent().hasExtra(titleExtra)) {

            setTitleText(getIntent().getStringExtra(titleExtra));
        }
    }
}
