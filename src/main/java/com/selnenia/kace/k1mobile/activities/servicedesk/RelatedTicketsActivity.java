/*
 * Lists a fixed set of related tickets whose ids arrive in the launching intent.
 * createTicketRequest puts that id array on a SessionData filter and asks the session store for
 * the page with list code 7 and the base class's field filters. onStart replaces the title when
 * the intent carries one.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketListActivity;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import request.ApiRequest;

/**
 * Activity that displays related tickets
 */
public class RelatedTicketsActivity extends AbstractTicketListActivity {

    @Override
    public ApiRequest<TicketResult> createTicketRequest(
            final long entityId,
            final int page,
            final int limit,
            final String searchDomain,
            final String actionName,
            final String sortBy,
            final String sortDir,
            final RequestCallback<TicketResult> listener) {

        // The extra key is this class's name plus .RELATED_IDS, so the launcher must use that
        // exact key; if the extra is absent the id array is null.
        final long[] relatedIds = getIntent().getLongArrayExtra(
                RelatedTicketsActivity.class.getName() + ".RELATED_IDS");
        final SessionData session = new SessionData();
        session.ticketIds = relatedIds;
        return K1MobileApplication.sessionStore.getTicketSummaries(
                session,
                7,
                page,
                limit,
                searchDomain,
                actionName,
                sortBy,
                sortDir,
                collectFieldFilters(),
                listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        final String titleExtra = RelatedTicketsActivity.class.getName() + ".TITLE";
        // Without a title extra, the title that is already set stays.
        if (getIntent().hasExtra(titleExtra)) {
            setTitle(getIntent().getStringExtra(titleExtra));
        }
    }
}
