/*
 * Shows a paged, sortable list of scheduled-task notifications and opens
 * NotificationDetailActivity for a tapped row, built the same way as the alert list. A
 * NotificationDataSource builds each page request, a NotificationCountCallback shows the total and
 * forwards the page, and a NotificationClickListener starts the detail screen for a result. Sort
 * choices are saved under notification_sort_by and notification_sort_direction and read back in
 * onCreate with defaults 0 and 1. A subscribe or unsubscribe reported back from the detail screen
 * sets pendingRefresh, and the next onResume scrolls to the top once.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.fragments.alert.NotificationDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.NotificationSummaryFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;
import request.ApiRequest;
import app.callback.BoundedTask;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.ScheduledTask;
import app.model2.ScheduledTaskResponse;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.base.PrefsProvider;
import app.ui.AbstractEntityListFragment;

public abstract class AbstractNotificationListFragment extends ListActivity<ScheduledTask, ScheduledTaskResponse>
        implements NotificationDetailFragment.NotificationDetailListener, RangeListener  {

    /**
     * Set by onActivityResult, cleared by onResume.
     */
    public boolean pendingRefresh = false;
    /** Request code for notification detail activity. */
    public static final int detailRequestCode = 0;

    /**
     * Both subscription callbacks, this one and onUnsubscribed, just scroll back to the top.
     */
    @Override public void onSubscribed(ScheduledTask connectionInfo) {
        scrollToTop();
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDir) {
        // Uses its own keys, so the notification sort is stored apart from the alert sort.
        PrefsProvider preferences = AccountManager.getInstance();
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putInt("notification_sort_by", sortBy);
        editor.apply();
        SharedPreferences.Editor editor2 = preferences.getPreferences().edit();
        editor2.putInt("notification_sort_direction", sortDir);
        editor2.apply();
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new NotificationSummaryFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either the subscribe_id or the un_subscribe_id extra on a RESULT_OK reply is enough.
        // Each side checks data for null first, so a missing Intent just leaves the flag alone.
        if (requestCode == detailRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null && (data.hasExtra("com.selnenia.kace.k1mobile.activities.alert" +
                    ".NotificationDetailActivity.subscribe_id")) ||
                    (data != null && (data.hasExtra("com.selnenia.kace.k1mobile.activities.alert" +
                            ".NotificationDetailActivity.un_subscribe_id")))) {
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs in onResume, after any activity result has been delivered.
        if (pendingRefresh) {
            // Cleared before posting, so a later resume without a new result does not scroll
            // again.
            pendingRefresh = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollToTop();
                }
            });
        }
    }

    @Override
    public void onStop() {
        postDelayedRefresh();
        super.onStop();
    }

    /** Creates the request object to load a page of data. */
    public abstract ApiRequest<ScheduledTaskResponse> createRequest(int start, int limit,
            String
            searchString, String statusFilter, String statusValue, String statusLabel,
            RequestCallback<ScheduledTaskResponse> callback);

    public AbstractNotificationListFragment() {
        // ScheduledTaskResponse is the response type of each page request.
        super(ScheduledTaskResponse.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden until NotificationCountCallback shows the total.
        setSubtitleVisibility(View.INVISIBLE);

        // Get user ID
        getAccountUserId();
        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;

        setChoiceSource(R.id.menu_sortby,
                R.string.sort_dialog_title,
                R.array.notification_sort_options_display,
                R.array.notification_sort_options_values,
                R.array.sort_direction_values);

        loadSettings();
        if (monitoringAllowed) {
            searchMenuId = R.id.menu_search;
            // The search hint is the alerts one, shared with the alert list.
            searchHintResId = R.string.search_hint_alerts;
            searchStateKey = "searchString";
        }

        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            // With nothing saved, sort option index 0 and direction index 1 are selected.
            setSelectedIndex(prefs.getIntSetting("notification_sort_by", 0));
            setSelectedOptionIndex(prefs.getIntSetting("notification_sort_direction", 1));
            selectionListener = this;
        }

        // Receives page results; it updates the count line and forwards to entityRequest.callback,
        // the data source set below.
        pagedRequest = new NotificationCountCallback(this, this, 2);
        BoundedTask dataSource = new NotificationDataSource(this);
        entityRequest = dataSource;
        externalScrollListener = dataSource;
        // Only a null callback is replaced with itemClickListener's.
        if (dataSource.callback == null) {
            dataSource.callback = itemClickListener.callback;
        }
        // Row taps start NotificationDetailActivity under detailRequestCode, which
        // onActivityResult checks.
        externalClickListener = new NotificationClickListener(this);
    }

    @Override
    public void onUnsubscribed(ScheduledTask connectionInfo) {
        scrollToTop();
    }
}
