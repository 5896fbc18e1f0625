package com.selnenia.kace.k1mobile.activities.script;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.HashMap;

import app.callback.BoundedTask;
import app.model2.InventoryBase;
import request.ApiRequest;

/**
 * Pages machines for the select screen from the server.
 */
public class SelectRemotePagingLoader extends BoundedTask<InventoryBase> {
    public final ScriptMachineSelectActivity activity;

    @Override
    public void updateRange(int offset, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchQuery", activity.state.query);
        params.put("scoped", "1");
        // Unlike the data sources, this also requires agentManaged and does no manualEntry
        // filtering.
        params.put("agentManaged", "1");

        ApiRequest request = K1MobileApplication.sessionStore.listMachines(
                offset, pageSize, params, "name", "", activity.adapter);
        // The request is run under its own cache key with an expiry of 5000, and the result goes
        // to activity.adapter.
        activity.getSpiceManagerIfBound().execute(request,
                request.getCacheKey(), 5000L, activity.adapter);
    }

    public SelectRemotePagingLoader(ScriptMachineSelectActivity activity) {
        super();
        this.activity = activity;
    }
}
