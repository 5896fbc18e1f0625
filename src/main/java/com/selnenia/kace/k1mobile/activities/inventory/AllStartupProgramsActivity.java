/*
 * Provides the startup-program list with page requests from the session store's startup-program
 * query for the given id.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.inventory2.StartupProgramListActivity;
import app.model.DeviceList;
import request.ApiRequest;

/**
 * Implementation of the startup program list activity.
 */
public class AllStartupProgramsActivity extends StartupProgramListActivity {

    @Override
    public ApiRequest<DeviceList> createLoadRequest(long id, int offset, int count, String searchKey, String filter,
            String sortField, String body, RequestCallback<DeviceList> callback) {
        // Offset and count are passed ahead of the id, reordering this method's parameters.
        return K1MobileApplication.sessionStore.getMachineStartupPrograms(offset, count, id, callback);
    }
}
