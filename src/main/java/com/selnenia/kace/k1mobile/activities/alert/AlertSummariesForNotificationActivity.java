package com.selnenia.kace.k1mobile.activities.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.kace.k1mobile.R;

import app.alerts.AbstractAlertListFragment;
import app.callback.RequestCallback;
import app.model2.RecordCache;
import request.ApiRequest;

import java.util.ArrayList;

/**
 * Displays a list of alerts associated with a particular notification.
 */
public class AlertSummariesForNotificationActivity extends AbstractAlertListFragment {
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
        // A missing "Name" extra gives null, shown in the title as 'null'. A missing "Id" extra
        // leaves the id at -1.
        notificationName = getIntent().getStringExtra("Name");

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.alerts_for_notification_title) + " '" + notificationName +
                "'");
    }

    /**
     * Only alerts for notificationId are requested, so -1 is sent when no id was passed in.
     */
    @Override
    public ApiRequest<RecordCache> createRequest(int page, int pageSize,
                                                 String orderBy, String sortOrder, String query, String fields,
                                                 RequestCallback<RecordCache> callback) {
        return K1MobileApplication.sessionStore.fetchDeviceRecords(notificationId, page, pageSize,
                orderBy, sortOrder, query, fields, callback);
    }

    /**
     * Starts the AlertSummariesForNotificationActivityMD with the admin home activity below it
     * in a new task.
     *
     * @param context        Context from which this static helper is called.
     * @param notificationId The notification ID.
     */
    public static void startWithBackStack(Context context, long notificationId) {
        // Builds a two-entry task with the admin home screen at the bottom and the MD list on top,
        // so Back from the list lands on home. The name extra is empty, so the title ends in ''.
        Long id = notificationId;
        int mode = AlertSummariesForNotificationActivityMD.DEFAULT_MODE;
        Intent intent = new Intent(context, AlertSummariesForNotificationActivityMD.class);
        intent.putExtra("Id", id);
        intent.putExtra("Name", "");
        ArrayList<Intent> stack = new ArrayList<>();
        stack.add(new Intent(context, AdminHomeActivity.class));
        stack.add(intent);
        if (stack.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        // Only the first intent gets the new-task flags, because it is the root of the new task.
        Intent[] intents = stack.toArray(new Intent[stack.size()]);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_TASK_ON_HOME
        intents[0] = new Intent(intents[0]).addFlags(268484608);
        ContextCompat.startActivities(context, intents, null);
    }
}
