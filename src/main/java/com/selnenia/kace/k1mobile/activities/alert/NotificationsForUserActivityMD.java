package com.selnenia.kace.k1mobile.activities.alert;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.alerts.BaseNotificationsActivityMD;
import app.callback.RequestCallback;
import app.model2.ScheduledTaskResponse;
import request.ApiRequest;

/**
 * Displays a list of notifications associated with a particular user.
 */
public class NotificationsForUserActivityMD extends BaseNotificationsActivityMD {
    public static final int DEFAULT_MODE = 0;

    /**
     * The ID of the user.
     */
    public Long userId = -1L;

    /**
     * The name of the user.
     */
    public String userName = "";

    /**
     * Lists notifications for userId taken from the intent, not for the signed-in user. It is -1
     * when no "Id" extra was given.
     */
    @Override
    public ApiRequest<ScheduledTaskResponse> createRequest(int page, int pageSize,
                String orderBy, String sortOrder, String query, String fields,
    			RequestCallback<ScheduledTaskResponse> callback) {
    	return K1MobileApplication.sessionStore.getScheduledTasks(userId, page, pageSize,
    			  orderBy, sortOrder, query, fields, callback);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {            
        // Read in the user ID and name before calling the super-class.
        userId = getIntent().getLongExtra("Id", -1L);
        // A missing "Name" extra gives null, which appears in the title as 'null'.
        userName = getIntent().getStringExtra("Name");

        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.notifications_for_user_title) + " '" + userName + "'");
    }
}
