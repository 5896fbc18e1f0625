/*
 * Lists the operating systems of one installed program through the shared named-entities screen,
 * with no search query, and loads each range from the session store.
 */
package com.selnenia.kace.k1mobile.activities.inventory;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import activity.NamedEntitiesActivity;

import app.callback.RequestCallback;
import app.model.DeviceList;
import request.ApiRequest;

public class MachineInstalledProgramsOperatingSystemsActivity extends
		NamedEntitiesActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears any search text after the base setup.
		setSearchQuery(null);
	}

	@Override
	public ApiRequest<DeviceList> createRequest(int offset, int count, long deviceId,
			RequestCallback<DeviceList> callback) {
		// deviceId is forwarded as the id of the program whose operating systems are requested,
		// together with offset, count and callback.
		return K1MobileApplication.sessionStore.getSoftwareOperatingSystems(
				offset, count, deviceId, callback);
	}
}
