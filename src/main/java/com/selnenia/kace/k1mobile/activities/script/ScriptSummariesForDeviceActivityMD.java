package com.selnenia.kace.k1mobile.activities.script;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.RequestCallback;
import app.model2.ListingCache;
import app.script.MachineScriptActivity;
import request.ApiRequest;

/**
 * MachineScriptActivity variant of the per-device script list, driven by the "Id" and "Name"
 * extras.
 */
public class ScriptSummariesForDeviceActivityMD extends MachineScriptActivity {
    public Long deviceId = Long.valueOf(-1);
    public String deviceName = "";

    @Override
    public ApiRequest<ListingCache> createMachineScriptPage(
            final int offset, final int pageSize,
            final String sortField, final String sortOrder,
            final String searchTerm, final String folderUri,
            final RequestCallback<ListingCache> callback)
    {
        return K1MobileApplication.sessionStore.listDeviceScripts(deviceId, offset, pageSize,
                sortField, sortOrder, searchTerm, folderUri, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so any page requested during base setup
        // already uses this device. Without "Id", deviceId is -1; without "Name", the title shows
        // 'null'.
        deviceId = getIntent().getLongExtra("Id", -1L);
        deviceName = getIntent().getStringExtra("Name");
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.scripts_for_device_title) + " '" + deviceName + "'");
    }
}
