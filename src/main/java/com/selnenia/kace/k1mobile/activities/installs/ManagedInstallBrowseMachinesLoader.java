package com.selnenia.kace.k1mobile.activities.installs;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import request.ApiRequest;

/**
 * Loads the data source for the browse machines activity.
 * <p/>
 * The results are passed to the activity's browse callback; this class doesn't set the total.
 */
public class ManagedInstallBrowseMachinesLoader extends BoundedTask<InventoryBase> {
    public final ManagedInstallBrowseMachinesActivity activity;

    public ManagedInstallBrowseMachinesLoader(ManagedInstallBrowseMachinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateRange(int start, int count) {
        // Every range load re-reads the search state, so changes to key, text, sort field or
        // default text apply from the next page on.
        ApiRequest loadRequest = K1MobileApplication.sessionStore.getDeviceObjects(activity.managedInstallId,
                start, count, activity.searchState.searchKey, activity.searchState.searchText,
                activity.searchState.sortField, activity.searchState.defaultText, activity.browseCallback);
        // pendingQuery is set before execute and is also the id passed to it. Each load overwrites
        // the previous id.
        activity.pendingQuery = loadRequest.getCacheKey();
        activity.getSpiceManagerIfBound()
                .execute(loadRequest, activity.pendingQuery, -1L, activity.browseCallback);
    }
}
