/*
 * Master-detail screen listing the scripts for one machine, which is named by the id and name in
 * the launching intent. List pages come through MachineScriptFilterLoader, which asks the
 * subclass's createMachineScriptPage for each request and keeps only certain script types. Detail
 * loads are wrapped in a ScriptDetailCallback and executed on the bound spice manager. Sort
 * choices are restored from preferences in onCreate and saved again when the range changes. Each
 * sort change or jump to the first item resets the loader so rows fetched earlier are dropped.
 */
package app.script;

import android.content.SharedPreferences;
import android.os.Bundle;

import activity.AbstractMasterDetailActivity;

import app.callback.HostedRequestTask;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.DetailedListing;
import app.model2.ListingBundle;
import app.model2.ListingCache;
import app.paging.Page;
import app.paging.PagedLoader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.base.PrefsProvider;
import request.ApiRequest;
import app.ui.AbstractEntityFragment;
import app.ui.AbstractEntityListFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.script.ScriptDetailFragment;
import com.selnenia.kace.k1mobile.fragments.script.ScriptSummaryFragment;
import com.kace.k1mobile.R;

import java.util.Objects;

public abstract class MachineScriptActivity
    extends AbstractMasterDetailActivity<DetailedListing, ListingCache, ListingBundle, ScriptDetailFragment.ScriptRunListener>
    implements ScriptDetailFragment.ScriptRunListener, RangeListener {

    /**
     * Created in onCreate; loadPageAsync, onRangeChanged and goToFirstItem all dereference it, so
     * they must not run before onCreate.
     */
    public PagedLoader<DetailedListing, ListingCache> loader;
    /**
     * Replaced on every loadEntityAsync call, so it refers only to the most recent detail request.
     */
    public HostedRequestTask<ListingBundle> detailCallback;

    /**
     * Stays -1 until onCreate reads the intent, and -1 is also the fallback when the intent has no
     * "MachineId" extra.
     */
    public Long machineId = -1l;
    public String machineName = "";

    public MachineScriptActivity() {
        super(ListingCache.class);
        setDetailLoaded(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("OSName");
        machineId = getIntent().getLongExtra("MachineId", -1L);
        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null.
        machineName = getIntent().getStringExtra("MachineName");

        configureMenu(R.menu.activity_list, 0);
        scrollToTopMenuId = R.id.menu_refresh;
        searchMenuId = R.id.menu_search;
        searchHintResId = R.string.search_hint_scripts;

        setChoiceSource(
            R.id.menu_sortby,
            R.string.sort_dialog_title,
            R.array.script_sort_options_display,
            R.array.script_sort_options_values,
            R.array.sort_direction_values
        );
        searchStateKey = "searchText";

        // Saved sort indices and this activity as selectionListener are applied only when ready is
        // set.
        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            // Reads the indices written by onRangeChanged; 0 is used when nothing has been saved
            // yet.
            setSelectedIndex(prefs.getIntSetting("script_sort_by", 0));
            setSelectedOptionIndex(prefs.getIntSetting("script_sort_direction", 0));
            selectionListener = this;
        }
        // This activity is passed twice: as the source of requests and search and sort state, and
        // as the session provider for the base loader.
        loader = new MachineScriptFilterLoader(this, this);
    }

    /**
     * Subclasses build the page request for this machine; offset and limit come from the loader,
     * key is searchStateKey, query the active search text, and sortBy and direction the selected
     * sort value and label.
     */
    public abstract ApiRequest<ListingCache>
    createMachineScriptPage(
        int offset, int limit, String key, String query, String sortBy, String direction,
        RequestCallback<ListingCache> callback);

    @Override
    public AbstractEntityListFragment createFragment() {
        return new ScriptSummaryFragment();
    }

    @Override
    public AbstractEntityFragment createDetailFragment() {
        return new ScriptDetailFragment();
    }

    @Override
    public void loadEntityAsync(long id, HostedRequestTask<ListingBundle> callback) {
        // The caller's callback is wrapped so it still gets start, success, failure and cancel,
        // while the wrapper adds an error dialog and sets the title; 2 is the request type given
        // to HostedRequestTask.
        this.detailCallback = new ScriptDetailCallback(this, this, 2, callback);
        ApiRequest<ListingBundle> request = K1MobileApplication.sessionStore.getListingBundle(id, detailCallback);
        // Runs under the request's own cache key with detailCallback as listener, so the result
        // arrives in ScriptDetailCallback.
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, detailCallback);
    }

    @Override
    public void loadPageAsync(int offset, int limit, RequestCallback<Page<DetailedListing>> callback) {
        // Offset and limit must be set before loadMore(); pages go through pagedLoader.
        loader.windowStart = offset;
        loader.pageSize = limit;
        loader.pageSink = pagedLoader;
        loader.loadMore();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the detail fragment came from createDetailFragment; requireNonNull throws
        // NullPointerException if no detail fragment exists when onStart runs.
        ScriptDetailFragment detailFragment = (ScriptDetailFragment) this.detailFragment;
        Objects.requireNonNull(detailFragment);
        // The machine id is passed as the script id and the machine name as the device details.
        detailFragment.setScriptId(machineId);
        detailFragment.setDeviceDetails(machineName);
    }

    @Override
    public void setScriptResult(ListingBundle listingBundle, Integer scriptExitCode) {
        // Whatever bundle and exit code are passed in, the detail pane shows its error view, the
        // selection is cleared and the list returns to its top.
        detailFragment.showErrorView();
        updateSelectedId(null);
        scrollToTop();
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDirection) {
        // Rows loaded under the old sort are dropped, also when the list is not at its top.
        loader.reset();
        // Each key is written with its own editor and apply call; onCreate reads them back under
        // the same names, so renaming a key here must be matched there.
        PrefsProvider prefs = AccountManager.getInstance();
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        editor.putInt("script_sort_by", sortBy);
        editor.apply();
        editor = prefs.getPreferences().edit();
        editor.putInt("script_sort_direction", sortDirection);
        editor.apply();
    }

    @Override
    public void goToFirstItem() {
        // Resetting first means the base class starts from an empty loader instead of rows loaded
        // before.
        loader.reset();
        super.goToFirstItem();
    }

}
