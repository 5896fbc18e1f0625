package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.AbstractAlertDetailActivity;
import app.callback.RequestCallback;
import app.model2.RecordCache;
import request.ApiRequest;

/**
 * Displays a list of alerts associated with a particular notification.
 */
public class AlertSummariesForNotificationActivityMD extends AbstractAlertDetailActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * The ID of the notification.
     */
    public Long notificationId = -1L;

    /**
     * The name of the notification.
     */
    public String notificationName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read in the relevant extras before calling the super-class.
        notificationId = getIntent().getLongExtra("Id", -1L);
        // A missing "Name" extra gives null, shown in the title as 'null'. startWithBackStack
        // passes an empty name, so the title ends in ''.
        notificationName = getIntent().getStringExtra("Name");

        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.alerts_for_notification_title) + " '" +
                notificationName + "'");
    }

    /**
     * Only alerts for notificationId are requested, and it is -1 when no "Id" extra was given.
     */
    @Override
    public ApiRequest<RecordCache> createRequest(int page, int pageSize,
                                                 String orderBy, String sortOrder, String query, String fields,
                                                 RequestCallback<RecordCache> callback) {
        return K1MobileApplication.sessionStore.fetchDeviceRecords(notificationId, page, pageSize,
                orderBy, sortOrder, query, fields, callback);
    }
}
