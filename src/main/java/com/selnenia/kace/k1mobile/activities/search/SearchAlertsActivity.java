/*
 * Shows alert search results. onCreate reads the "query" extra, formats it into the search_results
 * title and passes it to setSearchQuery. createRequest then pages matching records from the shared
 * session store, forwarding offset, limit, query, field and sort unchanged.
 */
package com.selnenia.kace.k1mobile.activities.search;

import android.os.Bundle;

import app.alerts.AbstractAlertListFragment;
import app.callback.RequestCallback;
import app.model2.RecordCache;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

public class SearchAlertsActivity extends AbstractAlertListFragment {

    /**
     * Assigned in a static block rather than by an initializer, so it is not a compile-time
     * constant and other classes read it at run time.
     */
    public static final int ALERTS_SEARCH_MODE;

    static {
        ALERTS_SEARCH_MODE = 0;
    }

    @Override
    public ApiRequest<RecordCache> createRequest(int offset, int limit, String query, String field, String sortBy, String sortOrder, RequestCallback<RecordCache> listener) {
        return K1MobileApplication.sessionStore.getRecords(offset, limit, query, field, sortBy, sortOrder, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String query = getIntent().getStringExtra("query");

        setTitle(String.format(this.getString(R.string.search_results), query));
        setSearchQuery(query);
    }
}
