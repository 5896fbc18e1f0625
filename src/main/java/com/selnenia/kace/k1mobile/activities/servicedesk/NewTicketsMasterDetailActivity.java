/*
 * Lists recently changed tickets in the master-detail screen. fetchTicketList reads the
 * recent-ticket age in days from the account preferences and turns it into an hour window on the
 * SessionData filter. It adds the queue if one is chosen and asks the session store for the page.
 * onStart sets a title built from the ticket plural label.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.prefs.AccountManager;
import request.ApiRequest;

/**
 * Displays a list of new tickets.
 */
public class NewTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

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
        // The preference is read on every page request, so a change to it applies to the next page
        // fetched.
        int newTicketsDays = AccountManager.getInstance().getRecentTicketAge();
        // Build the ticket query from the given settings.
        final SessionData session = new SessionData();
        session.organizationInfo = ticketSettings;
        // The new-tickets day count, converted to hours, goes in the session's limit field; the page size is passed
        // separately below.
        session.modifiedWithinHours = newTicketsDays * 24;
        // A zero entity id means no queue is selected, so queueId keeps its SessionData default.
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
        setTitleText(String.format(getString(R.string.new_tickets_title), K1MobileApplication.navigationTitles.ticketPlural));

    }
}
