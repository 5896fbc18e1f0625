/*
 * Backs the running-processes master-detail screen, building each page request from the session
 * store's device fetch for the given id and setting a literal title after base setup.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.AbstractRunningProcessListActivity;
import app.model.DeviceList;
import request.ApiRequest;

/**
 * This class contains the plumbing for running processes master-detail view.
 */
public class AllRunningProcessesMasterDetailActivity extends AbstractRunningProcessListActivity {

    @Override
    public ApiRequest<DeviceList> createRunningProcessesRequest(long id, int offset, int count, String searchField, String searchValue,
            String sortField, String filterMode, RequestCallback<DeviceList> callback) {
        // Offset and count are passed before the id, unlike this method's own parameter order.
        return K1MobileApplication.sessionStore.fetchDevices(offset, count, id, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Running Processes");
    }
}
