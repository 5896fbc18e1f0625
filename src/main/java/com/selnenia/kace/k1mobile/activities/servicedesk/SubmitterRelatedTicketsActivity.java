/*
 * Lists tickets filtered by owner and submitter names passed in the launching intent. createIntent
 * builds that intent, and createTicketRequest reads the names and an optional ticket state back
 * from the intent. It chooses list code 7 when the state is all and 5 otherwise, and asks the
 * session store for the page sorted by age unless another sort is given. onCreate sets the base
 * class's ready flag to false after the base setup, and onStart sets the title from the intent.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.api.SessionData;
import app.servicedesk.base.AbstractTicketListActivity;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import request.ApiRequest;

/**
 * Displays the tickets submitted by a user.
 */
public class SubmitterRelatedTicketsActivity extends AbstractTicketListActivity {

    /**
     * Create an intent to launch a new activity instance.
     *
     * @param parentContext the parent context.
     * @param title         the title string.
     * @param ownerName     the owner name.
     * @param submitterName the submitter name.
     * @param ticketState   the ticket state.
     * @return a new intent to launch activity with.
     */
    public static Intent createIntent(
            final Context parentContext,
            final String title,
            final String ownerName,
            final String submitterName,
            String ticketState) {

        // The intent targets SubmitterRelatedTicketsMasterDetailActivity. Each extra is keyed with
        // that class's name plus a suffix such as .OWNER_NAME.
        final Intent intent = new Intent(parentContext,
                SubmitterRelatedTicketsMasterDetailActivity.class);
        intent.putExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".TITLE", title);
        intent.putExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".OWNER_NAME", ownerName);
        intent.putExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".SUBMITTER_NAME", submitterName);
        intent.putExtra(SubmitterRelatedTicketsMasterDetailActivity.class.getName() + ".TICKET_STATE", ticketState);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so it overrides whatever value the base setup gave
        // ready.
        ready = false;
    }

    @Override
    public ApiRequest<TicketResult> createTicketRequest(
            final long entityId,
            final int offset,
            final int limit,
            final String searchDomain,
            final String actionName,
            final String sortBy,
            final String sortDir,
            final RequestCallback<TicketResult> listener) {

        // These keys use this class's name as the prefix; a missing extra gives null for the name.
        final String ownerName = getIntent().getStringExtra(SubmitterRelatedTicketsActivity.class.getName() + ".OWNER_NAME");
        final String submitterName = getIntent().getStringExtra(SubmitterRelatedTicketsActivity.class.getName() + ".SUBMITTER_NAME");
        // A missing state extra becomes the empty string, which selects code 5 below. Only the
        // exact lower-case value all selects 7.
        String ticketState = getIntent().hasExtra(SubmitterRelatedTicketsActivity.class.getName() + ".TICKET_STATE")
                ? getIntent().getStringExtra(SubmitterRelatedTicketsActivity.class.getName() + ".TICKET_STATE") : "";
        // Create the session.
        final SessionData session = new SessionData();
        session.ownerName = ownerName;
        session.submitterName = submitterName;

        return K1MobileApplication.sessionStore.getTicketSummaries(
                session,
                "all".equals(ticketState) ? 7 : 5,
                offset,
                limit,
                searchDomain,
                actionName,
                TextUtils.isEmpty(sortBy) ? "age" : sortBy,
                sortDir,
                collectFieldFilters(),
                listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        final String titleExtra = SubmitterRelatedTicketsActivity.class.getName() + ".TITLE";
        // Unlike the related-tickets screens, the title is set even when the extra is missing, in
        // which case getStringExtra returns null.
        setTitle(getIntent().getStringExtra(titleExtra));
    }
}
