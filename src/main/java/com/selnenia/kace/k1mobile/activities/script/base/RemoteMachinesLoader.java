/*
 * Fetches one page of machines from the server for the fragment, filtered by the current search
 * query with the scoped flag set, and runs the request through the activity's spice manager. The
 * anonymous task forwards start, result and cancellation to the callback. On each result it also
 * stores the server total in the activity and refreshes the count text.
 */
package com.selnenia.kace.k1mobile.activities.script.base;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.HashMap;

import app.callback.BoundedTask;
import app.callback.HostedRequestTask;

import app.model2.InventoryBase;
import app.model2.ObjectList;
import request.ApiRequest;

public class RemoteMachinesLoader extends BoundedTask<InventoryBase> {
    public final AbstractScriptMachinesActivity activity;


    public RemoteMachinesLoader(AbstractScriptMachinesActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void updateRange(int offset, int limit) {
        HostedRequestTask machinesTask = new HostedRequestTask(activity, 2) {

            @Override
            public void onFailed(Throwable err) {
                // Failures reach the callback as a cancel, so callers see no separate error path.
                callback.onCancel();
            }

            @Override
            public void onResult(Object result) {
                ObjectList page = (ObjectList) result;
                // Example: 3 machines in the working list and a server total of 40 show "(3/40)".
                activity.machineCount = page.total;
                activity.setCountText("(" +
                        activity.fragment.appState.machines.size() + "/" + (activity.machineCount) + ")");

                callback.onSuccess(page);
            }

            @Override
            public void onStarted() {
                callback.onStart();
            }

            @Override
            public void onCancelled() {
                callback.onCancel();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        // When no search is active the query is null, and HashMap stores that null value.
        params.put("searchQuery", activity.state.searchQuery);
        params.put("scoped", "1");
        ApiRequest req = K1MobileApplication.sessionStore.getObjectsFiltered(offset, limit, params,
                "name", "", machinesTask);
        activity.getSpiceManagerIfBound().execute(req, req.getCacheKey(), -1L,
                machinesTask);
    }
}
