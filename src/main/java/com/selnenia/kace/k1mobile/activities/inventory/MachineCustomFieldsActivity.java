/*
 * Lists custom fields for one device through the shared named-entities screen, using a multiline
 * display and no search query, and loads each range from the session store's device request.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import activity.NamedEntitiesActivity;

import app.callback.RequestCallback;
import app.model.DeviceList;
import request.ApiRequest;

public class MachineCustomFieldsActivity extends NamedEntitiesActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the flag on the activity's own intent after super.onCreate, so only code that reads
        // the intent later sees Multiline as true.
        getIntent().putExtra("Multiline", true);

        setSearchQuery(null);
    }

    @Override
    public ApiRequest<DeviceList> createRequest(int offset, int count,
                                                long deviceId, RequestCallback<DeviceList> callback) {
        // Passes offset, count, deviceId and callback through unchanged.
        return K1MobileApplication.sessionStore.getDevices(offset, count,
                deviceId, callback);
    }
}
