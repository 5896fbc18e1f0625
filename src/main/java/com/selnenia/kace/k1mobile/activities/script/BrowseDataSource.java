package com.selnenia.kace.k1mobile.activities.script;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.FragmentRequestCallback;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.Page;
import app.paging.PagedLoader;
import request.ApiRequest;
import app.ui.SessionAwareActivity;

/**
 * Pages machines for the browse screen from the server and keeps only manually entered ones.
 */
public class BrowseDataSource extends PagedLoader {
    public final ScriptMachineBrowseActivity activity;

    @Override
    public ApiRequest createRequest(int offset, int pageSize, FragmentRequestCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null query is stored as is. Every page is scoped and sorted by name.
        params.put("searchQuery", activity.state.query);
        params.put("scoped", "1");
        return K1MobileApplication.sessionStore.listMachines(offset, pageSize, params,
                "name", "", callback);
    }

    @Override
    public List postProcess(List items) {
        ArrayList<InventoryBase> result = new ArrayList<InventoryBase>();
        for (InventoryBase entity : (List<InventoryBase>)items) {
            // Filtering runs after the server has paged, so a page can hold fewer items than
            // pageSize. For example, 50 fetched with 3 manual gives 3 items, while total still
            // counts the unfiltered 50.
            if (entity.manualEntry == 1) {
                result.add(entity);
            }
        }

        return result;
    }

    @Override
    public Page createPage(Page pagingResult) {
        // Wraps the result as an ObjectList, because the result listeners cast data to that type.
        Page objectList = new ObjectList();
        objectList.offset = pagingResult.offset;
        objectList.total = pagingResult.total;
        objectList.items.addAll(pagingResult.items);
        return objectList;
    }

    public BrowseDataSource(ScriptMachineBrowseActivity activity, SessionAwareActivity compatibleFragment) {
        super(compatibleFragment);
        this.activity = activity;
    }
}
