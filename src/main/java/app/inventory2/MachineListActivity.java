/*
 * Base screen for the paged machine list. onCreate sets up the search and sort menus, restores the
 * saved sort choice, and connects MachineListLoader, MachineLoadCallback and MachineClickListener
 * to this activity. The loader asks the subclass's createLoadRequest for each page and reports to
 * MachineLoadCallback, which updates the subtitle and forwards the outcome to
 * entityRequest.callback. When ready is set, the activity also receives sort changes through
 * onRangeChanged and saves them to preferences.
 */
package app.inventory2;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.kace.k1mobile.R;

import activity.ListActivity;
import app.callback.RangeListener;
import app.callback.RequestCallback;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import app.base.PrefsProvider;
import request.ApiRequest;
import app.util.AppUtils;

public abstract  class MachineListActivity extends ListActivity<InventoryBase, ObjectList>
        implements RangeListener {
    public MachineListActivity() {
        super(ObjectList.class);
    }


    public abstract ApiRequest<ObjectList> createLoadRequest(int offset, int count,
                                                               String searchQuery, String filterQuery,
                                                               String sortField, String groupFilter,
                                                               RequestCallback<ObjectList> callback);

    /**
     * Saves the chosen sort field and direction under the same keys that onCreate reads back when
     * ready is set.
     */
    @Override
    public void onRangeChanged(int displayOrder, int orderDirection) {
        PrefsProvider prefs = AccountManager.getInstance();
        // Each value is written through its own editor and applied separately, so the two keys are
        // stored as two independent asynchronous writes.
        SharedPreferences.Editor editor = prefs.getPreferences().edit();

        editor.putInt("machine_sort_by", displayOrder);
        editor.apply();

        SharedPreferences.Editor editor2 = prefs.getPreferences().edit();
        editor2.putInt("machine_sort_direction", orderDirection);
        editor2.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubtitleVisibility(4);
        menuResId = R.menu.activity_list;
        scrollToTopMenuId = R.id.menu_refresh;

        // Each selectResId call picks one of two resource ids using the given number; the sort
        // arrays are chosen in two stages, with the first result fed back in as the base for the
        // second.
        int searchHintId = AppUtils.selectResId(
                R.string.search_hint_inventory_computers,
                R.string.search_hint_inventory_devices, 2);

        searchMenuId = R.id.menu_search;
        searchHintResId = searchHintId;

        int sortResourceId = AppUtils.selectResId(
                R.array.machine_sort_options_display,
                R.array.machine_sort_options_display_last_sync_support, 3
        );

        sortResourceId = AppUtils.selectResId(
                sortResourceId,
                R.array.machine_sort_options_display_location_support, 6
        );

        // The value arrays go through the same two stages and numbers as the display arrays, so
        // both are chosen under the same conditions.
        int sortResourceId2 = AppUtils.selectResId(
                R.array.machine_sort_options_values,
                R.array.machine_sort_options_values_last_sync_support, 3
        );

        sortResourceId2 = AppUtils.selectResId(
                sortResourceId2,
                R.array.machine_sort_options_values_location_support, 6
        );

        setChoiceSource(
                R.id.menu_sortby, R.string.sort_dialog_title, sortResourceId,
                sortResourceId2, R.array.sort_direction_values
        );

        // Restores the sort field and direction that onRangeChanged saved, using index 0 for
        // either when nothing is stored. Only in this case is the activity registered, so that
        // later sort changes get saved.
        if (ready == true) {
            AppPreferences prefs = AccountManager.getInstance();
            setSelectedIndex(prefs.getIntSetting("machine_sort_by", 0));
            setSelectedOptionIndex(prefs.getIntSetting("machine_sort_direction", 0));
            selectionListener = this;
        }

        // Created before the loader, since MachineListLoader reads activity.pagedRequest each time
        // it fetches a page.
        pagedRequest = new MachineLoadCallback(this, this,
                2);
        entityRequest = externalScrollListener = new MachineListLoader(this);

        // fall back to the default callback when the loader has none
        if(entityRequest.callback == null) {
            entityRequest.callback = itemClickListener.callback;
        }

        externalClickListener = new MachineClickListener(this);
    }
}
