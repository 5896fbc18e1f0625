/*
 * Backs the services master-detail screen: each page request comes from the session store's
 * machine-services query for the given id, and a literal title is set after base creation.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.AbstractServiceListActivity;
import app.model.DeviceList;
import request.ApiRequest;

/**
 * This class contains the plumbing for services master-detail view.
 */
public class AllServicesMasterDetailActivity extends AbstractServiceListActivity {

    @Override
    public ApiRequest<DeviceList> createServicesRequest(long id, int offset, int count, String searchKey,
            String searchValue, String sortField, String filterMode, RequestCallback<DeviceList> callback) {
        // Argument order is offset, count, then id, not the order received.
        return K1MobileApplication.sessionStore.getMachineServices(offset, count, id, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Services");
    }
}
