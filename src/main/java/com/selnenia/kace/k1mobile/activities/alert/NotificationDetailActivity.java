package com.selnenia.kace.k1mobile.activities.alert;

import android.content.Intent;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationDetailFragment.NotificationDetailListener;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ScheduledTask;
import request.ApiRequest;
import app.ui.AbstractEntityFragment;

/**
 * This activity shows the details for a notification which is subscribed to an alert
 */
public class NotificationDetailActivity extends EntityActivity<ScheduledTask, NotificationDetailListener>
    implements NotificationDetailListener {
    /**
     * Requests the notification by the current user's id together with the given id.
     * K1MobileApplication.dataStore.credentials must be set before this runs.
     */
    @Override
    public void loadEntity(Long id, RequestCallback<ScheduledTask> callback) {
        ApiRequest request =
                K1MobileApplication.sessionStore.getScheduledTask(K1MobileApplication.dataStore.credentials.id, id,
                        new FragmentRequestCallback<>(this, 2,
                                callback));
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, (FragmentRequestCallback) request.getCallback());
    }

    /**
     * Every load failure shows the same notification error dialog, and this method returns true in
     * every case.
     */
    @Override
    public boolean handleError(Throwable exception) {
        showErrorDialog(R.string.error, R.string.error_loading_notification,
                android.R.string.ok, exception, false);
        return true;
    }

    /**
     * Fulfills the NotificationDetailListener interface.
     *
     * @param task The ScheduledTask which should no longer be subscribed.
     */
    @Override
    public void onUnsubscribed(ScheduledTask task) {
        // Sets the result but does not finish the activity, so the caller receives it only when
        // this screen closes. A later onSubscribed call replaces it.
        Intent data = new Intent();
        data.putExtra("com.selnenia.kace.k1mobile.activities.alert.NotificationDetailActivity.un_subscribe_id",
                task.id);
        this.setResult(RESULT_OK, data);
    }

    @Override
    public AbstractEntityFragment<ScheduledTask, NotificationDetailListener> createFragment() {
        return new NotificationDetailFragment();
    }

    
	@Override
	public void onSubscribed(ScheduledTask entity) {
        // The extra key differs from the unsubscribe key, so the caller tells the two outcomes
        // apart by which key is present.
        Intent data = new Intent();
        data.putExtra("com.selnenia.kace.k1mobile.activities.alert.NotificationDetailActivity.subscribe_id",
                entity.id);
        this.setResult(RESULT_OK, data);
	}
}
