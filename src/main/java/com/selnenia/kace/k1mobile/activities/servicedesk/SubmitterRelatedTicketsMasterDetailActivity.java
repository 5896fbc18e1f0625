/*
 * Builds the ticket list request for a master-detail ticket screen from filters carried in the
 * launching intent. fetchTicketList reads the owner and submitter names and an optional state
 * extra. It packs the names with the queue's ticket settings into a SessionData and hands
 * everything to the shared session store. onCreate clears the inherited ready flag after the
 * superclass setup, and onStart sets the title from the intent.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.os.Bundle;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.SessionData;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.model2.TicketSettings;
import request.ApiRequest;
import app.servicedesk.base.AbstractTicketMasterDetailActivity;

/**
 * Overrides the ticket list request with the owner and submitter filters passed in the intent.
 */
public class SubmitterRelatedTicketsMasterDetailActivity extends AbstractTicketMasterDetailActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public ApiRequest<TicketResult> fetchTicketList(long mQueueId, TicketSettings mTicketSettings, int page,
                                                    int pageSize, String searchStateKey, String sortBy,
                                                    String sortDirection, String filter,
                                                    RequestCallback<TicketResult> callback) {

        String ownerName = getIntent().getStringExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".OWNER_NAME");
        String submitterName = getIntent().getStringExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".SUBMITTER_NAME");
        String stringState = "";
        if (getIntent().hasExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".TICKET_STATE")) {
            stringState = getIntent().getStringExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".TICKET_STATE");
        }
        int state;
        // Only the exact string "all" selects 7. A missing TICKET_STATE extra leaves the empty
        // string, so it gets 5 like any other value.
        if (stringState.equals("all")) {
            state = 7;
        } else {
            state = 5;
        }

        SessionData data = new SessionData();
        data.ownerName = ownerName;
        data.submitterName = submitterName;
        data.organizationInfo = mTicketSettings;

        // sortDirection falls back to "age" when it is null or empty. The mQueueId parameter is
        // not forwarded.
        return K1MobileApplication.sessionStore.getTicketSummaries(
                data,
                state,
                page,
                pageSize,
                searchStateKey,
                sortBy,
                TextUtils.isEmpty(sortDirection) ? "age" : sortDirection,
                filter,
                getAllTickets(),
                callback
        );
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so it overrides whatever the base class set during its
        // own setup.
        ready = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is read in onStart rather than onCreate, so it is applied again each time the
        // activity starts.
        String title = getIntent().getStringExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".TITLE");
        setTitleText(title);
    }
}
