package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.AbstractAlertListFragment;
import app.callback.RequestCallback;
import app.model2.RecordCache;
import request.ApiRequest;

/**
 * Displays a list of alerts associated with a particular asset.
 */
public class AlertSummariesForDeviceActivity extends AbstractAlertListFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * The ID of the device.
     */
    public Long deviceId = -1L;

    /**
     * The name of the device.
     */
    public String deviceName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read in the device ID and name before calling the super-class.
        deviceId = getIntent().getLongExtra("Id", -1L);
        // A missing "Id" extra falls back to -1. A missing "Name" extra gives null, which string
        // concatenation puts in the title as 'null'.
        deviceName = getIntent().getStringExtra("Name");

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.alerts_for_device_title) + " '" + deviceName +
                "'");
    }

    /**
     * Results are limited to deviceId. That is -1 when the launching intent had no "Id" extra.
     */
    @Override
    public ApiRequest<RecordCache> createRequest(int page, int pageSize,
                                                 String orderBy, String sortOrder, String query, String fields,
                                                 RequestCallback<RecordCache> callback) {
        return K1MobileApplication.sessionStore.getDeviceRecords(deviceId, page, pageSize,
                orderBy, sortOrder, query, fields, callback);
    }
}
