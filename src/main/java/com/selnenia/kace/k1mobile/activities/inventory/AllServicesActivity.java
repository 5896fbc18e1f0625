package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.ServiceListActivity;
import app.model.DeviceList;
import request.ApiRequest;

/**
 * Implementation of the service list activity.
 */
public class AllServicesActivity extends ServiceListActivity {

    @Override
    public ApiRequest<DeviceList> createServicesLoadRequest(Long id, int offset, int count, String searchKey,
            String filter, String sortField, String body, RequestCallback<DeviceList> callback) {
        // The boxed id is passed on as is. The search, sort and body arguments are ignored.
        return K1MobileApplication.sessionStore.getMachineServices(offset, count, id, callback);
    }
}
