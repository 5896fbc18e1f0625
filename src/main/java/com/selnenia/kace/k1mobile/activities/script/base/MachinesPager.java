package com.selnenia.kace.k1mobile.activities.script.base;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.List;

import app.callback.FragmentRequestCallback;
import app.model2.ObjectList;
import app.paging.Page;
import app.paging.PagedLoader;
import request.ApiRequest;
import app.ui.SessionAwareActivity;

/**
 * Pages through the machines attached to scriptId, filtered by the search query and sorted by
 * name.
 */
public class MachinesPager extends PagedLoader {

    public final AbstractScriptMachinesActivity activity;

    public MachinesPager(AbstractScriptMachinesActivity activity, SessionAwareActivity sessionActivity) {
        super(sessionActivity);
        this.activity = activity;
    }

    @Override
    public Page createPage(Page requested) {
        // Copy the requested page into a new machines page
        Page page = new ObjectList();
        page.offset = requested.offset;
        page.total = requested.total;
        page.items.addAll(requested.items);
        return page;
    }

    @Override
    public ApiRequest createRequest(int offset, int limit, FragmentRequestCallback callback) {
        // Uses the same filter and sort as the first request in onStart, with this page's offset
        // and limit, so later pages continue that list.
        return K1MobileApplication.sessionStore.requestScriptMachines(activity.scriptId, -1L, offset, limit, "searchString",
                activity.state.searchQuery, "name", "", callback);
    }

    @Override
    public List postProcess(List currentPageData) {
        ArrayList filteredList = new ArrayList();
        filteredList.addAll(currentPageData);
        return filteredList;
    }
}
