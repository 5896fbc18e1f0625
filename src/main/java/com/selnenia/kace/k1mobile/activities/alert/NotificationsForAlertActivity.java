/*
 * Lists the notifications tied to one alert for one user. onCreate copies the UserId, AlertId and
 * AlertName extras into fields, lets the base class set up, then titles the screen with the alert
 * name. createRequest sends those two ids, together with the paging, sort, query and field
 * arguments, to sessionStore.getScheduledTasksForAlert.
 */
package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.AbstractNotificationListFragment;
import app.callback.RequestCallback;
import app.model2.ScheduledTaskResponse;
import request.ApiRequest;

/**
 * Displays a list of notifications associated with a particular alert.
 */
public class NotificationsForAlertActivity extends AbstractNotificationListFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * The ID of the user.
     */
    public Long userId = -1L;

    /**
     * The ID of the alert.
     */
    public Long alertId = -1L;

    /**
     * The name of the alert.
     */
    public String alertName = "";

    @Override
    public ApiRequest<ScheduledTaskResponse> createRequest(int page, int pageSize,
                                        String orderBy, String sortOrder, String query,
                                        String fields, RequestCallback<ScheduledTaskResponse> callback) {
    	return K1MobileApplication.sessionStore.getScheduledTasksForAlert(userId, alertId,
                                            page, pageSize, orderBy, sortOrder, query, fields,
                                            callback);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the UserId or AlertId extra is missing, the field holds -1, and createRequest sends
        // that -1.
        userId = getIntent().getLongExtra("UserId", -1L);
        alertId = getIntent().getLongExtra("AlertId", -1L);
        // getStringExtra returns null when the extra is absent, which replaces the empty default,
        // and the title then ends with 'null' in quotes.
        alertName = getIntent().getStringExtra("AlertName");

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.notifications_for_alert_title) + " '" + alertName
                + "'");
    }
    
}
