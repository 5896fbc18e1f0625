package com.selnenia.kace.k1mobile.activities.script.base;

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
 * Pages through machines with the "scoped" flag and the current search query, sorted by name.
 */
public class ScopedMachinesPager extends PagedLoader {

	public final AbstractScriptMachinesActivity activity;

	public ScopedMachinesPager(AbstractScriptMachinesActivity activity, SessionAwareActivity sessionActivity) {
		super(sessionActivity);
		this.activity = activity;
	}

	/**
	 * Every item is copied into a new list without filtering; the cast assumes the page holds
	 * InventoryBase objects.
	 */
	@Override public List postProcess(List currentPageData) {
		ArrayList<InventoryBase> filteredList = new ArrayList<InventoryBase>();
		for (InventoryBase val : (List<InventoryBase>) currentPageData) {
			filteredList.add(val);
		}
		return filteredList;
	}

	/**
	 * The new page shares the same InventoryBase references, because addAll copies references,
	 * not objects.
	 */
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
		HashMap<String, String> params = new HashMap<String,String>();
        // Null when no search is active.
        params.put("searchQuery", activity.state.searchQuery);
        params.put("scoped", "1");
		return K1MobileApplication.sessionStore.requestMachines(offset, limit, params, "name", "", callback);
	}
}
