/*
 * Master-detail version of the all-machines list: machine page requests pass the filter as the
 * single searchQuery parameter to the session store's filtered object query, and the title
 * resource is set on each start.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.HashMap;

import app.callback.RequestCallback;
import app.inventory2.AbstractMachinesMasterDetailActivity;
import app.model2.ObjectList;
import request.ApiRequest;
import app.util.AppUtils;

/**
 * Implementation of the basic layout on all machines.
 */
public class AllMachinesMasterDetailActivity extends AbstractMachinesMasterDetailActivity {
    public static final int DEFAULT_PAGE = 0;

    @Override
    public ApiRequest<ObjectList> createMachinesRequest(int offset, int count, String searchKey, String filter,
            String sortField, String body, RequestCallback<ObjectList> callback) {
        // A new map per request, so parameters from one page request never carry into the next.
        HashMap<String, String> params = new HashMap<>();
        params.put("searchQuery", filter);
        return K1MobileApplication.sessionStore.getObjectsFiltered(offset, count, params, sortField, body,
                callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleRes(AppUtils.selectResId(R.string.all_machines_title, R.string.all_devices_title, 2));
    }
}
