/*
 * Shows a paged, sortable and optionally searchable list of alerts and opens the alert detail
 * screen for a tapped row. In onCreate a single AlertDataSource serves as both entityRequest and
 * scroll listener and builds each page request. Results go to an AlertCountCallback, which shows
 * the item count and forwards the page to the data source's callback. A tap starts
 * AlertDetailActivity for a result. A dismissal reported back sets pendingRefresh, and the next
 * onResume scrolls the list to the top.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.AlertSummaryFragment;
import com.kace.k1mobile.R;

import activity.ListActivity;
import request.ApiRequest;
import app.callback.BoundedTask;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.ConnectionInfo;
import app.model2.ItemSummary;
import app.model2.RecordCache;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.base.PrefsProvider;
import app.ui.AbstractEntityListFragment;

public abstract class AbstractAlertListFragment extends ListActivity<ItemSummary, RecordCache>
        implements AlertDetailFragment.AlertDetailListener, RangeListener  {

    /**
     * Set by onActivityResult and consumed once by onResume.
     */
    public boolean pendingRefresh = false;
    /** Request code for alert detail activity. */
    public static final int detailRequestCode = 0;

    /**
     * An update to a shown alert only moves the list back to the top.
     */
    @Override public void onEntityUpdated(ConnectionInfo connectionInfo) {
        scrollToTop();
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDir) {
        // Writes the sort column and direction under the same two keys as the detail activity, so
        // both screens share one saved sort.
        PrefsProvider preferences = AccountManager.getInstance();
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putInt("alert_sort_by", sortBy);
        editor.apply();
        SharedPreferences.Editor editor2 = preferences.getPreferences().edit();
        editor2.putInt("alert_sort_direction", sortDir);
        editor2.apply();
    }

    @Override
    public AbstractEntityListFragment createFragment() {
        return new AlertSummaryFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the detail screen that carries the dismiss_id extra marks
        // the list for a refresh; a null Intent or any other result leaves pendingRefresh
        // unchanged.
        if (requestCode == detailRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null && (data.hasExtra("com.selnenia.kace.k1mobile.activities.alert" +
                    ".AlertDetailActivity.dismiss_id"))) {
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the scroll is posted, so one dismissal causes at most one
        // scroll.
        if (pendingRefresh) {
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
    public abstract ApiRequest<RecordCache> createRequest(int start, int limit,
            String
            searchString, String statusFilter, String statusValue, String statusLabel,
            RequestCallback<RecordCache> callback);

    public AbstractAlertListFragment() {
        super(RecordCache.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is a list of alerts
        super.onCreate(savedInstanceState);
        // The subtitle stays hidden until AlertCountCallback has a count to show.
        setSubtitleVisibility(View.INVISIBLE);

        // Get user ID
        getAccountUserId();
        menuResId = R.menu.activity_list;
        // The refresh menu item acts as the scroll-to-top action.
        scrollToTopMenuId = R.id.menu_refresh;

        setChoiceSource(R.id.menu_sortby,
                R.string.sort_dialog_title,
                R.array.alert_sort_options_display,
                R.array.alert_sort_options_values,
                R.array.sort_direction_values);
        loadSettings();

        if (monitoringAllowed) {
            searchMenuId = R.id.menu_search;
            searchHintResId = R.string.search_hint_alerts;
            searchStateKey = "searchString";
        }

        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            setSelectedIndex(prefs.getAlertSortBy());
            // The direction defaults to option index 1 when nothing was saved.
            setSelectedOptionIndex(prefs.getIntSetting("alert_sort_direction", 1));
            selectionListener = this;
        }

        // Page results and failures arrive here; it updates the count line and forwards to
        // entityRequest.callback, which is the data source set up below.
        pagedRequest = new AlertCountCallback(this, this, 2);
        BoundedTask dataSource = new AlertDataSource(this);
        entityRequest = dataSource;
        externalScrollListener = dataSource;

        // A callback already set on the data source is kept; only a null one is filled from
        // itemClickListener.
        if (dataSource.callback == null) {
            dataSource.callback = itemClickListener.callback;
        }
        // Row taps start AlertDetailActivity with detailRequestCode, the code that
        // onActivityResult checks.
        externalClickListener = new AlertClickListener(this);
    }
}
