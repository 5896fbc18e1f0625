package app.alerts;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationSummaryFragment;
import com.kace.k1mobile.R;

import activity.AbstractMasterDetailActivity;
import app.callback.HostedRequestTask;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import app.paging.Page;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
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
        extends AbstractMasterDetailActivity<ScheduledTask, ScheduledTaskResponse, ScheduledTask, NotificationDetailFragment.NotificationDetailListener>
        implements NotificationDetailFragment.NotificationDetailListener, RangeListener {

    /**
     * Holds the most recent detail-load callback. It is replaced on every loadEntityAsync call.
     */
    public HostedRequestTask<ScheduledTask> detailCallback;

    public BaseNotificationsActivityMD() {
        super(ScheduledTaskResponse.class);
    }

    /** Creates the request object to load a page of data. */
    public abstract ApiRequest<ScheduledTaskResponse> createRequest(int start, int limit,
            String searchString, String statusFilter, String statusValue, String statusLabel,
            RequestCallback<ScheduledTaskResponse> callback);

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

    @Override
    public void loadPageAsync(int offset, int limit, RequestCallback<Page<ScheduledTask>> callback) {
        ApiRequest<ScheduledTaskResponse> request = createRequest(offset, limit, searchStateKey,
                getActiveQuery(), getSelectedValue(), getSelectedLabel(), pagedLoader);
        // The key is recorded before execute. Page results are delivered to pagedLoader.
        pendingRequestKey = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, pagedLoader);
    }

    /** A subscription change reloads the list from the top. */
    @Override
    public void onSubscribed(ScheduledTask notification) {
        getSpiceManagerIfBound().cancel(pagedEntityClass, pendingRequestKey);
        pendingRequestKey = null;
        scrollToTop();
    }

    /** Same as onSubscribed. */
    @Override
    public void onUnsubscribed(ScheduledTask notification) {
        onSubscribed(notification);
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDir) {
        SharedPreferences.Editor editor = AccountManager.getInstance().getPreferences().edit();
        editor.putInt("notification_sort_by", sortBy);
        editor.putInt("notification_sort_direction", sortDir);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAccountUserId();
        configureMenu(R.menu.activity_list, 0);

        setChoiceSource(R.id.menu_sortby,
                R.string.sort_dialog_title,
                R.array.notification_sort_options_display,
                R.array.notification_sort_options_values,
                R.array.sort_direction_values);
        loadSettings();

        // The search menu reuses the alerts search hint, as on the single-pane list.
        if (monitoringAllowed) {
            searchMenuId = R.id.menu_search;
            searchHintResId = R.string.search_hint_alerts;
            searchStateKey = "searchString";
        }

        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            setSelectedIndex(prefs.getIntSetting("notification_sort_by", 0));
            setSelectedOptionIndex(prefs.getIntSetting("notification_sort_direction", 1));
            selectionListener = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        postDelayedRefresh();
    }
}
