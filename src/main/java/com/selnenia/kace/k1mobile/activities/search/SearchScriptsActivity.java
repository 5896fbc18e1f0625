/*
 * Lists script search results. onCreate puts the "query" extra into the search_results title and
 * hands it to setSearchQuery. createScriptPage fetches each page from the session store's
 * listings, passing its arguments straight through.
 */
package com.selnenia.kace.k1mobile.activities.search;

import android.os.Bundle;

import app.callback.RequestCallback;
import app.model2.ListingCache;
import app.script.ScriptListActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import request.ApiRequest;

public class SearchScriptsActivity extends ScriptListActivity {

    /**
     * Set to 0 in the static block, so it is read at run time rather than inlined as a constant.
     */
    public static final int SCRIPTS_SEARCH_MODE;

    static {
        SCRIPTS_SEARCH_MODE = 0;
    }

    @Override
    public ApiRequest<ListingCache> createScriptPage(int offset, int limit, String query, String field, String sortBy, String sortOrder, RequestCallback<ListingCache> listener) {
        return K1MobileApplication.sessionStore.getListings(offset, limit, query, field, sortBy, sortOrder, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String query = getIntent().getStringExtra("query");

        setTitle(String.format(this.getString(R.string.search_results), query));
        setSearchQuery(query);
    }
}
