/*
 * List screen of scripts for the machine named in the launching intent. ScriptPageLoader serves as
 * both entity request and scroll listener; it sets the row window on ScriptFilterLoader, which
 * builds requests through the subclass's createScriptPage. Pages come back to ItemCountCallback,
 * which shows the count and forwards them. Tapping a row opens the detail screen for a result, and
 * a return carrying a run id sets scriptRan so the next onStart scrolls to the top. Sort choices
 * are kept in preferences under the same keys as the machine variant.
 */
package app.script;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import activity.ListActivity;

import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.DetailedListing;
import app.model2.ListingCache;
import app.paging.PagedLoader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.base.PrefsProvider;
import request.ApiRequest;
import app.ui.AbstractEntityListFragment;

import com.selnenia.kace.k1mobile.fragments.script.ScriptSummaryFragment;
import com.kace.k1mobile.R;

public abstract class ScriptListActivity
    extends ListActivity<DetailedListing, ListingCache>
    implements RangeListener {

    /**
     * Request code for the detail screen; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_SCRIPT_DETAIL = 0;
    public PagedLoader<DetailedListing, ListingCache> loader;
    /**
     * Set by onActivityResult and consumed by the next onStart, which clears it before scrolling
     * so a later start does not scroll again.
     */
    public boolean scriptRan = false;

    public String osName = "";
    public Long machineId = -1l;
    public String machineName = "";

    public ScriptListActivity() {
        super(ListingCache.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        osName = getIntent().getStringExtra("OSName");
        machineId = getIntent().getLongExtra("MachineId", -1L);
        machineName = getIntent().getStringExtra("MachineName");

        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;
        searchMenuId = R.id.menu_search;
        searchHintResId = R.string.search_hint_scripts;

        // Stays hidden until ItemCountCallback has a count to show.
        setSubtitleVisibility(View.INVISIBLE);
        setChoiceSource(
            R.id.menu_sortby,
            R.string.sort_dialog_title,
            R.array.script_sort_options_display,
            R.array.script_sort_options_values,
            R.array.sort_direction_values
        );
        searchStateKey = "searchText";

        if (ready) {
            AppPreferences prefs = AccountManager.getInstance();
            setSelectedIndex(prefs.getIntSetting("script_sort_by", 0));
            setSelectedOptionIndex(prefs.getIntSetting("script_sort_direction", 0));
            this.selectionListener = this;
        }

        // Must be set before ScriptPageLoader runs, because updateRange hands pagedRequest to the
        // loader as its page sink; 2 is the request type.
        pagedRequest = new ItemCountCallback(this, this, 2);
        loader = new ScriptFilterLoader(this, this);

        // One object serves as both entity request and external scroll listener, so scrolling
        // leads to updateRange on the same object that ItemCountCallback reports to.
        ScriptPageLoader entityRequest = new ScriptPageLoader(this);
        this.entityRequest = entityRequest;
        this.externalScrollListener = entityRequest;

        // A callback already present is kept; only a missing one is taken from itemClickListener,
        // and ItemCountCallback later passes results and failures through it.
        if (entityRequest.callback == null) {
            entityRequest.callback = itemClickListener.callback;
        }

        externalClickListener = new ScriptClickListener(this);
    }

    public abstract ApiRequest<ListingCache>
    createScriptPage(
        int offset, int limit, String key, String query, String sortBy, String direction,
        RequestCallback<ListingCache> callback);

    @Override
    public AbstractEntityListFragment createFragment() {
        return new ScriptSummaryFragment();
    }

    @Override
    public void onRangeChanged(int sortBy, int sortDirection) {
        // Rows loaded under the old sort are dropped, also when the list is not at its top.
        loader.reset();
        PrefsProvider prefs = AccountManager.getInstance();
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        editor.putInt("script_sort_by", sortBy);
        editor.apply();
        editor = prefs.getPreferences().edit();
        editor.putInt("script_sort_direction", sortDirection);
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four checks must hold: the detail request code, RESULT_OK, non-null data and the
        // run_id extra; any other return leaves scriptRan unchanged.
        if (requestCode == REQUEST_SCRIPT_DETAIL && resultCode == RESULT_OK && data != null &&
            data.hasExtra("com.selnenia.kace.k1mobile.activities.script.ScriptDetailActivity.run_id")) {
            scriptRan = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item only scrolls to the top; every other item goes to the base class.
        if (item.getItemId() == R.id.menu_refresh) {
            scrollToTop();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart comes before onStart, so when scriptRan is set, onStart's scrollToTop runs
        // after this restore and wins.
        restoreScrollPosition();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (scriptRan) {
            scriptRan = false;
            // onStart already runs on the UI thread, so runOnUiThread runs scrollToTop at once
            // rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollToTop();
                }
            });
        }
    }

    @Override
    public void goToFirstItem() {
        // Resetting first means the base class starts from an empty loader instead of rows loaded
        // under earlier settings.
        loader.reset();
        super.goToFirstItem();
    }

}
