package app.alerts;

import android.content.SharedPreferences;

import com.kace.k1mobile.R;

import activity.AbstractMasterDetailActivity;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model.BaseEntity;
import app.model.Device;
import app.paging.Page;
import app.prefs.AccountManager;
import app.ui.AbstractEntityFragment;
import request.ApiRequest;

/**
 * What the monitoring master-detail screens share (AbstractAlertDetailActivity holds the same for
 * alerts): the page request, the reload from the top, the sort choice kept under
 * "&lt;prefix&gt;_sort_by" / "&lt;prefix&gt;_sort_direction", the alerts search and the refresh posted on
 * stop. Subclasses say which page is listed through createRequest.
 */
public abstract class MonitoringMasterDetailActivity<E extends BaseEntity, P extends Page<E>, D extends Device,
        L extends AbstractEntityFragment.EntityHost> extends AbstractMasterDetailActivity<E, P, D, L>
        implements RangeListener {

    /** The preference key prefix of the sort choice ("alert", "notification"). */
    public final String sortPrefix;

    public MonitoringMasterDetailActivity(Class<P> pagedEntityClass, String sortPrefix) {
        super(pagedEntityClass);
        this.sortPrefix = sortPrefix;
    }

    /** Creates the request object to load a page of data. */
    public abstract ApiRequest<P> createRequest(int start, int limit, String searchString, String statusFilter,
            String statusValue, String statusLabel, RequestCallback<P> callback);

    @Override
    public void loadPageAsync(int offset, int limit, RequestCallback<Page<E>> callback) {
        ApiRequest<P> request = createRequest(offset, limit, searchStateKey, getActiveQuery(), getSelectedValue(),
                getSelectedLabel(), pagedLoader);
        // The key is recorded before execute. Page results are delivered to pagedLoader.
        pendingRequestKey = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, pagedLoader);
    }

    /** Cancels the pending page request and lists again from the top. */
    public void reloadFromTop() {
        getSpiceManagerIfBound().cancel(pagedEntityClass, pendingRequestKey);
        pendingRequestKey = null;
        scrollToTop();
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDir) {
        SharedPreferences.Editor editor = AccountManager.getInstance().getPreferences().edit();
        editor.putInt(sortPrefix + "_sort_by", sortBy);
        editor.putInt(sortPrefix + "_sort_direction", sortDir);
        editor.apply();
    }

    /**
     * Call from onCreate after super.onCreate: the list menu with its sort choice (the given
     * arrays), the search (which reuses the alerts hint) when monitoring is allowed, and the saved
     * sort choice (direction 1 by default).
     */
    public void setUpListMenu(int displayArray, int valuesArray, int savedSortBy) {
        configureMenu(R.menu.activity_list, 0);
        setChoiceSource(R.id.menu_sortby, R.string.sort_dialog_title, displayArray, valuesArray,
                R.array.sort_direction_values);
        loadSettings();
        if (monitoringAllowed) {
            searchMenuId = R.id.menu_search;
            searchHintResId = R.string.search_hint_alerts;
            searchStateKey = "searchString";
        }
        if (ready) {
            setSelectedIndex(savedSortBy);
            setSelectedOptionIndex(AccountManager.getInstance().getIntSetting(sortPrefix + "_sort_direction", 1));
            selectionListener = this;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        postDelayedRefresh();
    }
}
