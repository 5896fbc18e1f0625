/*
 * Provides the running-process list with its page request, built from the session store's device
 * fetch for the given id.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.RunningProcessListActivity;
import app.model.DeviceList;
import request.ApiRequest;

/**
 * Implementation of the running processes list activity.
 */
public class AllRunningProcessesActivity extends RunningProcessListActivity {

    @Override
    public ApiRequest<DeviceList> createLoadRequest(long id, int offset, int count, String searchField, String searchValue,
            String sortField, String filterMode, RequestCallback<DeviceList> callback) {
        // Argument order differs from this method's: offset and count come before the id.
        return K1MobileApplication.sessionStore.fetchDevices(offset, count, id, callback);
    }
}
