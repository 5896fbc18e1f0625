/*
 * Lists all machines: each page request sends the search filter as a single searchQuery parameter
 * to the session store's filtered object query, the list is shown in a MachineListFragment, and
 * the title is chosen between two string resources each time the activity starts.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListFragment;
import com.kace.k1mobile.R;

import java.util.HashMap;

import app.callback.RequestCallback;
import app.inventory2.MachineListActivity;
import app.model2.ObjectList;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;
import app.util.AppUtils;

/**
 * This activity provides a view of all machines for K1.
 */
public class AllMachinesActivity extends MachineListActivity {
    public static final int DEFAULT_PAGE = 0;

    @Override
    public ApiRequest<ObjectList> createLoadRequest(int offset, int count, String searchKey, String filter,
                                                            String sortField, String body,
                                                            RequestCallback<ObjectList> callback) {
        HashMap<String, String> params = new HashMap<>();

        // A null filter is stored as a null value, which HashMap allows.
        params.put("searchQuery", filter);
        return K1MobileApplication.sessionStore.getObjectsFiltered(offset, count, params, sortField, body,
                callback);
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new MachineListFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start, after the base onStart.
        setTitle(AppUtils.selectResId(R.string.all_machines_title, R.string.all_devices_title, 2));
    }
}
