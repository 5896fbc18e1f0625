/*
 * Lists machines that match a search. onCreate takes the "query" extra, shows it in the
 * search_results title and passes it to setSearchQuery. createLoadRequest sends each page request
 * to the session store's filtered object lookup. The list content comes from the
 * MachineListFragment that createFragment creates.
 */
package com.selnenia.kace.k1mobile.activities.search;

import android.os.Bundle;

import app.callback.RequestCallback;
import app.inventory2.MachineListActivity;
import app.model2.ObjectList;
import app.ui.AbstractEntityListFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListFragment;
import com.kace.k1mobile.R;

import java.util.HashMap;

import request.ApiRequest;

/**
 * Activity used to display list of search results. onCreate sets the action bar title based on the passed intent.
 */
public class SearchMachinesActivity extends MachineListActivity {

    public static final int MACHINES_SEARCH_MODE;

    static {
        MACHINES_SEARCH_MODE = 0;
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new MachineListFragment();
    }

    @Override
    public ApiRequest<ObjectList> createLoadRequest(int offset, int limit, String filter, String query, String sortField, String sortOrder, RequestCallback<ObjectList> listener) {
        // A new map is built on each call and carries the query only under the "searchQuery" key,
        // so a query of "lab" is sent as {searchQuery=lab}. A null query becomes a null map value.
        HashMap<String, String> filters = new HashMap<>();
        filters.put("searchQuery", query);
        return K1MobileApplication.sessionStore.getObjectsFiltered(offset, limit, filters, sortField, sortOrder, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String query = getIntent().getStringExtra("query");

        setTitle(String.format(this.getString(R.string.search_results), query));
        setSearchQuery(query);
    }
}
