/*
 * Lists a machine's installed patches through the shared named-entities screen, with no search
 * query, and loads each range from the session store's installed-patches request.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import activity.NamedEntitiesActivity;

import app.callback.RequestCallback;
import app.model.DeviceList;
import request.ApiRequest;

public class MachineInstalledPatchesActivity extends NamedEntitiesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears any search text after the base setup.
		setSearchQuery(null);
	}

	@Override
	public ApiRequest<DeviceList> createRequest(int offset, int count, long deviceId, RequestCallback<DeviceList> callback) {
		// Passes offset, count, deviceId and callback through unchanged.
		return K1MobileApplication.sessionStore.getMachineInstalledPatches(offset, count, deviceId, callback);
	}
}
