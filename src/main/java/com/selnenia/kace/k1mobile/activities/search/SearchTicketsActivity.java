/*
 * Shows ticket search results. onCreate uses the "query" extra both as the formatted title and as
 * the search query. createTicketRequest asks the session store for ticket summaries, attaching the
 * organization as the queue along with the current field filters.
 */
package com.selnenia.kace.k1mobile.activities.search;

import android.os.Bundle;

import app.api.SessionData;
import app.callback.RequestCallback;
import app.model2.TicketResult;
import app.servicedesk.base.AbstractTicketListActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

/**
 * Activity displaying ticket search results.
 */
public class SearchTicketsActivity extends AbstractTicketListActivity {

	public static final int TICKETS_SEARCH_MODE;

	static {
		TICKETS_SEARCH_MODE = 0;
	}

	@Override
	public ApiRequest<TicketResult> createTicketRequest(long orgId, int offset, int limit, String query,
														   String field, String sortBy, String sortOrder, RequestCallback<TicketResult> listener) {

		// An orgId of 0 leaves queueId at the value SessionData starts with instead of setting it.
		SessionData sessionData = new SessionData();
		if (orgId != 0) {
			sessionData.queueId = orgId;
		}
		// Mode value 7 is passed on every request made here, together with the result of
		// collectFieldFilters at call time.
		return K1MobileApplication.sessionStore.getTicketSummaries(sessionData,
		    7, offset, limit, query, field, sortBy, sortOrder, collectFieldFilters(), listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use search query as title
		String query = getIntent().getStringExtra("query");

		setTitle(String.format(this.getString(R.string.search_results), query));
		setSearchQuery(query);
	}
}
