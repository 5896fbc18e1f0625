package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.BaseNotificationsActivityMD;
import app.callback.RequestCallback;
import app.model2.ScheduledTaskResponse;
import request.ApiRequest;

/**
 * Lists notifications created for the current user.
 */
public class NotificationSummariesActivityMD extends BaseNotificationsActivityMD {
    @Override
    public ApiRequest<ScheduledTaskResponse> createRequest(int page, int pageSize,
                String orderBy, String sortOrder, String query, String fields,
    			RequestCallback<ScheduledTaskResponse> callback) {
    	// Notifications are requested for the signed-in user, so dataStore.credentials must be
    	// non-null whenever a page is requested.
    	return K1MobileApplication.sessionStore.getScheduledTasks(
                K1MobileApplication.dataStore.credentials.id, page, pageSize, orderBy, sortOrder,
                query, fields, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.notifications_title);
    }
}
