/*
 * Fetches one page of the managed install's machines from the server, filtered by the activity's
 * search text and sorted by name. The request's result, failure, cancel and start events are
 * relayed to the loader's own callback; on a result it first records the server total on the
 * activity and shows the loaded-versus-total count.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import com.selnenia.kace.k1mobile.K1MobileApplication;


import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.Page;
import request.ApiRequest;

/**
 * A loader which is responsible for providing data to the managed install select machines activity.
 */
public class ManagedInstallSelectMachinesSearchLoader extends BoundedTask<InventoryBase> {
    public final ManagedInstallSelectMachinesActivity activity;

    public ManagedInstallSelectMachinesSearchLoader(ManagedInstallSelectMachinesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updateRange(int offset, int pageSize) {
        // Callback which handles the results of the search request. This consists of setting the count in the
        // activity and adding to the results.
        HostedRequestTask callback = new HostedRequestTask(activity, 2) {
            @Override
            public void onResult(Object result) {
                Page page = (ObjectList)result;

                // Stores the server's total count of matches, which the count text below reads.
                activity.pendingId = page.total;
                // Shows the size of the loaded machine list over the server total, e.g. 20 loaded
                // of 57 gives "(20/57)".
                activity.setCountText(
                        new StringBuilder("(").append(activity.tabFragment.appState.machines.size()).append("/")
                                .append(activity.pendingId)
                                .append(")").toString());
                // Qualified to reach the loader's callback field, since a local variable also
                // named callback is in scope here.
                ManagedInstallSelectMachinesSearchLoader.this.callback.onSuccess(page);
            }

            @Override
            public void onFailed(Throwable error) {
                ManagedInstallSelectMachinesSearchLoader.this.callback.onFailure(error);
            }

            @Override
            public void onCancelled() {
                ManagedInstallSelectMachinesSearchLoader.this.callback.onCancel();
            }

            @Override
            public void onStarted() {
                ManagedInstallSelectMachinesSearchLoader.this.callback.onStart();
            }
        };

        ApiRequest loadRequest = K1MobileApplication.sessionStore.getDeviceObjects(activity.managedInstallId,
                offset, pageSize, "searchString", activity.appState.searchText, "name", "", callback);
        // Executes through the bound service with the request's cache key and the relay callback.
        activity.getSpiceManagerIfBound()
                .execute(loadRequest, loadRequest.getCacheKey(), -1L, callback);
    }
}
