/*
 * Lists tickets for the current user in the master/detail layout, configured by the "QueueID",
 * "StatusId", "Approvals" and "Title" intent extras. fetchTicketList either requests a ticket-ID
 * search from the last search filter or filters by the current credentials as submitter or
 * approver. Any exception raised along the way, checked or not, leaves the method unchanged
 * through sneakyThrow.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;

import app.api.ApiService;
import app.api.SessionData;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import app.network.MalformedRequestException;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import request.ApiRequest;

/**
 * Activity to show tickets with passed in user queue id in the Master/Detail layout.
 */
public final class EndUserStatusTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long orgId, TicketSettings ticketSettings, int offset, int limit,
        String filter, String sort, String sortField, String query, RequestCallback<TicketResult> listener) {
        try {
            long queueId = getIntent().getLongExtra("QueueID", 0);
            long statusId = getIntent().getLongExtra("StatusId", 0);
            boolean showApprovalsOnly = getIntent().getBooleanExtra("Approvals", false);

            String currentQuery = lastSearchFilter;

            ApiService session = K1MobileApplication.sessionStore;
            if (session == null) {
                throw new MalformedRequestException("Session needed for network calls");
            }

            SessionData sessionData = new SessionData();
            // A queue id of 0 is stored as null rather than as 0.
            sessionData.queueId = (queueId != 0) ? queueId : null;
            sessionData.organizationInfo = ticketSettings;

            // Search by ticket IDs when a search query is active, else filter by the user and status
            int mode;
            String actualFilter;
            // The listing branch is taken unless filterMode is 0, sort has more than two
            // characters and the last search filter is non-empty.
            if (state.filterMode != 0 || sort == null ||
                    sort.length() <= 2 || currentQuery == null || currentQuery.length() <= 0) {
                actualFilter = filter;
                mode = 5;
                if (showApprovalsOnly) {
                    // Approval listings match on approverId and ignore StatusId. Otherwise the
                    // user is matched as submitter, and a non-zero StatusId narrows the results.
                    sessionData.approverId = K1MobileApplication.dataStore.credentials.id;
                } else {
                    if (statusId != 0) {
                        sessionData.statusId = statusId;
                    }
                    sessionData.submitterId = K1MobileApplication.dataStore.credentials.id;
                }
            } else {
                actualFilter = "ticketIDs";
                // The long status id is narrowed to an int and used as the mode, so with no
                // StatusId extra the mode is 0.
                mode = (int) statusId;
            }

            return session.getTicketSummaries(sessionData, mode, offset, limit, actualFilter, sort,
                    sortField, query, getAllTickets(), listener);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getIntent().getStringExtra("Title"));
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased, so no check happens at run time and the
        // original throwable propagates. The caller's throw statement exists only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
