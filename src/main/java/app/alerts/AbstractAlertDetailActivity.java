/*
 * Runs the alert master/detail screen: AlertSummaryFragment shows pages of alerts and
 * AlertDetailFragment shows one alert, each loaded through the bound spice manager. Page loads go
 * through the subclass's createRequest and report to pagedLoader, with their cache key kept in
 * pendingRequestKey. Detail loads wrap the caller's listener in an AlertDetailCallback, which is
 * kept in detailCallback. onRangeChanged writes the sort column and direction chosen in the sort
 * dialog to the account preferences, and onCreate reads them back. onCreate builds a
 * NewTicketSupport instance first; it is handed to each new detail fragment and receives queue
 * pattern selections.
 */
package app.alerts;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.AlertSummaryFragment;
import com.kace.k1mobile.R;

import activity.AbstractMasterDetailActivity;
import request.ApiRequest;
import app.callback.HostedRequestTask;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.ConnectionInfo;
import app.model2.ItemSummary;
import app.model2.NamedPatternSet;
import app.model2.PatternFilter;
import app.model2.RecordCache;
import app.paging.Page;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.base.PrefsProvider;
import app.ticket.support.NewTicketSupport;
import app.ui.AbstractEntityFragment;
import app.ui.AbstractEntityListFragment;

/**
 * Activity to handle alert summaries and details.
 */
public abstract class AbstractAlertDetailActivity
        extends AbstractMasterDetailActivity<ItemSummary, RecordCache, ConnectionInfo, AlertDetailFragment.AlertDetailListener>
        implements AlertDetailFragment.AlertDetailListener, RangeListener,
        QueuePatternDialogFragment.OnPatternSelectedListener {

    /**
     * Wraps the listener of the latest loadEntityAsync call; each call replaces it.
     */
    public HostedRequestTask<ConnectionInfo> detailCallback;
    /**
     * Built in onCreate before super.onCreate; until then it is null, so a detail fragment created
     * earlier would get a null ticketPermission.
     */
    public NewTicketSupport refreshHelper = null;

    @Override public void onEntityUpdated(ConnectionInfo connectionInfo) {
        // The pending page load is cancelled and pendingRequestKey cleared before the list scrolls back
        // to the top.
        getSpiceManagerIfBound().cancel(pagedEntityClass, pendingRequestKey);
        // Cleared right after the cancel; loadPageAsync sets it again for the next page request.
        pendingRequestKey = null;
        // The dismissed alert leaves the screen, as the one-pane alert screen closes: the narrow
        // layout goes back to its list the way Back does (which scrolls it to the top; scrollToTop
        // alone is skipped while the detail has the focus), the wide one empties its detail pane.
        if (isTwoPane()) {
            // In the two-pane case the method returns here, so neither showErrorView nor
            // scrollToTop runs.
            onBackPressed();
            return;
        }
        // Single-pane case: the detail fragment switches to its error view, then the list is
        // scrolled to the top.
        detailFragment.showErrorView();
        scrollToTop();
    }

    @Override
    public AbstractEntityListFragment<ItemSummary> createFragment() {
        return new AlertSummaryFragment();
    }

    @Override
    public AbstractEntityFragment createDetailFragment() {
        AlertDetailFragment alertDetailFragment = new AlertDetailFragment();
        // The NewTicketSupport from onCreate goes to each new detail fragment, so all of them
        // share that one instance.
        alertDetailFragment.ticketPermission = refreshHelper;
        return alertDetailFragment;
    }

    @Override
    public void loadEntityAsync(long id, HostedRequestTask<ConnectionInfo>
            listener) {
        // Start, cancel, success and failure of the detail request reach the given listener
        // through AlertDetailCallback, which also sets the title and shows an error dialog on
        // failure.
        detailCallback = new AlertDetailCallback(this, this, 2, listener);
        ApiRequest<ConnectionInfo> request = K1MobileApplication.sessionStore
                .getConnectionInfo(id, detailCallback);
        getSpiceManagerIfBound().execute(request, request.getCacheKey(),
                -1L, detailCallback);
    }

    @Override
    public void loadPageAsync(int offset, int limit,
                              RequestCallback<Page<ItemSummary>> callback) {
        // Now schedule API call to load the data
        ApiRequest<RecordCache> request = createRequest(offset, limit, searchStateKey,
                getActiveQuery(), getSelectedValue(), getSelectedLabel(), pagedLoader);
        // Kept so onEntityUpdated can cancel this page load while it is still pending; each new
        // page request overwrites it.
        pendingRequestKey = request.getCacheKey();
        getSpiceManagerIfBound()
                .execute(request, request.getCacheKey(),
                        -1L, pagedLoader);
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDir) {
        // Stores the chosen sort column and direction under two keys; onCreate reads
        // alert_sort_direction back with a default of 1 and the column through getAlertSortBy.
        // Each value is written with its own editor and apply call.
        PrefsProvider preferences = AccountManager.getInstance();
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.putInt("alert_sort_by", sortBy);
        editor.apply();
        SharedPreferences.Editor editor2 = preferences.getPreferences().edit();
        editor2.putInt("alert_sort_direction", sortDir);
        editor2.apply();
    }

    /** Creates the request object to load a page of data. */
    public abstract ApiRequest<RecordCache> createRequest(int start, int limit,
            String
                    searchString,
            String statusFilter, String statusValue, String statusLabel,
            RequestCallback<RecordCache> callback);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created and added to stateListeners before super.onCreate, so it is registered by the
        // time the base class's onCreate runs.
        refreshHelper = new NewTicketSupport(this, null, null);
        stateListeners.add(refreshHelper);
        // This is a list of alerts
        super.onCreate(savedInstanceState);
        // Get user ID
        getAccountUserId();
        configureMenu(R.menu.activity_list, 0);

        // The sort menu item opens a dialog titled sort_dialog_title whose labels, values and
        // direction choices come from the three arrays.
        setChoiceSource(R.id.menu_sortby,
                R.string.sort_dialog_title,
                R.array.alert_sort_options_display,
                R.array.alert_sort_options_values,
                R.array.sort_direction_values);
        loadSettings();

        // Search is wired to the menu only when monitoringAllowed is set; otherwise searchMenuId
        // and the hint keep whatever the base class gave them.
        if (monitoringAllowed) {
            searchMenuId = R.id.menu_search;
            searchHintResId = R.string.search_hint_alerts;
            searchStateKey = "searchString";
        }

        // The saved sort choice is restored, and this activity registered as selectionListener,
        // only when ready is set.
        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            setSelectedIndex(prefs.getAlertSortBy());
            setSelectedOptionIndex(prefs.getIntSetting("alert_sort_direction", 1));
            selectionListener = this;
        }
    }

    public AbstractAlertDetailActivity() {
        // RecordCache is the response type of each page request.
        super(RecordCache.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        postDelayedRefresh();
    }

    @Override
    public void onSelected(NamedPatternSet selectedPatternSet, PatternFilter selectedFilter) {
        // Pattern choices from QueuePatternDialogFragment are passed straight to the
        // NewTicketSupport instance.
        refreshHelper.onSelected(selectedPatternSet, selectedFilter);
    }
}
