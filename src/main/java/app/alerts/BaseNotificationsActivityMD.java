package app.alerts;

import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationSummaryFragment;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import app.prefs.AccountManager;
import app.ui.AbstractEntityFragment;
import app.ui.AbstractEntityListFragment;

import request.ApiRequest;

/**
 * Master-detail screen for alert notifications: the list on one side and the selected
 * notification with its subscribe and unsubscribe buttons on the other. Subclasses say which
 * notifications are listed through createRequest. The sort choice is kept under
 * "notification_sort_by" and "notification_sort_direction", as on the single-pane list.
 */
public abstract class BaseNotificationsActivityMD
        extends MonitoringMasterDetailActivity<ScheduledTask, ScheduledTaskResponse, ScheduledTask, NotificationDetailFragment.NotificationDetailListener>
        implements NotificationDetailFragment.NotificationDetailListener {

    /**
     * Holds the most recent detail-load callback. It is replaced on every loadEntityAsync call.
     */
    public HostedRequestTask<ScheduledTask> detailCallback;

    public BaseNotificationsActivityMD() {
        super(ScheduledTaskResponse.class, "notification");
    }

    @Override
    public AbstractEntityListFragment<ScheduledTask> createFragment() {
        return new NotificationSummaryFragment();
    }

    @Override
    public AbstractEntityFragment createDetailFragment() {
        return new NotificationDetailFragment();
    }

    @Override
    public void loadEntityAsync(long id, HostedRequestTask<ScheduledTask> listener) {
        // Each load gets a new callback wrapping the caller's listener.
        detailCallback = new NotificationDetailCallback(this, this, 2, listener);
        ApiRequest<ScheduledTask> request = K1MobileApplication.sessionStore
                .getScheduledTask(K1MobileApplication.dataStore.credentials.id, id, detailCallback);
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, detailCallback);
    }

    /** A subscription change reloads the list from the top. */
    @Override
    public void onSubscribed(ScheduledTask notification) {
        reloadFromTop();
    }

    /** Same as onSubscribed. */
    @Override
    public void onUnsubscribed(ScheduledTask notification) {
        reloadFromTop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAccountUserId();
        setUpListMenu(R.array.notification_sort_options_display, R.array.notification_sort_options_values,
                AccountManager.getInstance().getIntSetting("notification_sort_by", 0));
    }
}
