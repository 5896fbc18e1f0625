/*
 * Hosts the machine-selection tab fragment for one script and tracks which machines are chosen
 * against the selection last saved. The fragment's working list (fragment.appState.machines) is
 * compared with SavedState.selectedIds to decide whether there are unsaved changes. That result
 * controls the Save item and the abandon-changes dialogs shown on back press, drawer navigation
 * and logout. onCreate wires the fragment's three loaders and restores SavedState, and onStart,
 * only when nothing was restored, creates a fresh state and asks the server for the script's
 * machines. The search query lives in SavedState, where the loaders read it whenever the fragment
 * refreshes a tab.
 */
package com.selnenia.kace.k1mobile.activities.script.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activity.DrawerMenuActivity;
import util.BundleBuilder;
import app.callback.NavigationController;
import app.dialog.LogoutDialogFragment;
import app.model2.InventoryBase;
import app.util.NavSection;
import request.ApiRequest;
import app.script.MachineCountUpdater;
import app.script.ScriptListCallback;
import app.ui.AlertDialogFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AbstractScriptMachinesActivity extends DrawerMenuActivity implements NavigationController.NavigationListener {
    /**
     * Used as the offset of the first machines request in onStart.
     */
    public static final int NONE = 0;
    /**
     * Created in onStart or restored in onCreate from the saved bundle; hasChanges, saving and
     * menu creation all dereference it, so it must be set before they run.
     */
    public SavedState state;
    /**
     * Restores the chosen drawer section after the user confirms leaving with unsaved changes.
     */
    public NavigationController controller;
    /** search filter item. */
    public MenuItem searchItem;

    /** The Save item. */
    public MenuItem saveItem;
    /**
     * Read from the intent's ScriptId extra; 0 when the extra is missing.
     */
    public Long scriptId;
    /**
     * Total reported by the server on the last RemoteMachinesLoader result, shown as the second
     * number in the count text.
     */
    public long machineCount;
    /**
     * Set at the end of onStart; until then search submissions are ignored.
     */
    public boolean started3 = false;

    /** Machine selection fragment. */
    public SelectMachinesTabFragment fragment = null;

    /**
     * Saved screen state.
     */
    public static class SavedState implements Serializable {

        /** The machine selection. */
        public HashSet<Long> selectedIds = null;

        /** The search query. */
        public String searchQuery;

        /** The machines last saved. */
        public List<InventoryBase> machines;

        /** The ids removed on the last save. */
        public List<Long> removedIds;

        /**
         * Instantiates a new saved state.
         */
        public SavedState() {
            // Starts empty, so an empty working list reports no change and a list with any machine
            // reports one.
            this.selectedIds = new HashSet<Long>();
        }
    }

    @Override
    public void onNavigationSelected(NavSection section) {
        // Request code 2 tells onPositive to resume navigation, and the section's ordinal travels
        // in the same bundle so the controller can restore that section.
        Bundle params = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode", 2);
        params.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey", section.ordinal());
        AlertDialogFragment newInstanceWithNegative = AlertDialogFragment.newInstanceWithNegative(
                R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
                android.R.drawable.ic_dialog_alert, params);
        newInstanceWithNegative.show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.AlertDialog");
    }

    /**
     * Reports unsaved changes by checking whether the working list and the saved selection hold
     * the same ids. Requires fragment and state to be set.
     */
    public boolean hasChanges() {
        List<InventoryBase> machines = fragment.appState.machines;
        // Different counts mean something was added or removed.
        if (machines.size() != state.selectedIds.size()) {
            return true;
        }
        // With equal counts, every listed id is removed from a copy of the saved set, and any id
        // left over was saved but is no longer listed. Example: saved {1,2} with list [1,3] leaves
        // {2}, so true; list [2,1] empties the set, so false.
        HashSet<Long> ids = new HashSet<Long>(state.selectedIds);
        for (int i = 0; i < machines.size(); i++) {
            ids.remove(machines.get(i).id);
        }

        if (ids.size() != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scriptId = getIntent().getLongExtra("ScriptId", 0L);

        setTitle(R.string.managed_installations_select_machines_title);

        // Set content View
        setContentLayout(R.layout.activity_single_fragment);
        FragmentManager manager = getSupportFragmentManager();
        Fragment frag = manager.findFragmentById(R.id.fragmentContainer);
        // On first creation the fragment is added; after recreation the fragment manager already
        // holds it, so it is reused instead of a second copy being added.
        if (frag == null) {
            fragment = new SelectMachinesTabFragment();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        } else {
            fragment = (SelectMachinesTabFragment) frag;
        }
        // Assigned on both paths so a reused fragment gets loaders that reference this activity
        // instance; the local loader pages the in-memory list and the remote one queries the
        // server.
        fragment.compatibleItems = new LocalMachinesLoader(this);

        fragment.selectedItems = new RemoteMachinesLoader(this);

        fragment.loadResult = new MachineCountUpdater(this);

        // A restored state makes onStart skip the initial server request.
        if (savedInstanceState != null) {
            state = (SavedState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.AppState");
        }

        new ScopedMachinesPager(this, this);
        controller = new NavigationController(this);
        setNavigationController(controller);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Splits the working list against the saved ids: ids not yet saved go to remains, and
        // saved ids still listed are taken out of sids, so sids ends up holding the ids dropped
        // since the last save.
        if (item.getItemId() == R.id.menu_save) {
            List<InventoryBase> machines = fragment.appState.machines;
            HashSet<Long> sids = new HashSet<Long>(state.selectedIds);
            ArrayList<Long> remains = new ArrayList<Long>();
            for (InventoryBase ms : machines) {
                if (!sids.contains(ms.id)) {
                    remains.add(ms.id);
                } else {
                    sids.remove(ms.id);
                }
            }
            ArrayList<Long> removed = new ArrayList<Long>();
            for (Long rem : sids) {
                removed.add(rem);
            }
            // Example: saved {1,2} with list [2,3] gives remains [3] and removed [1]. removedIds
            // is recorded only when something was added; with only removals, just machines is
            // recorded.
            if (!remains.isEmpty()) {
                state.removedIds = removed;
                state.machines = machines;
                if (removed.isEmpty()) {
                    machines = state.machines;
                }
            } else {
                state.machines = machines;
            }
            // Makes the current list the new saved selection, so hasChanges returns false
            // afterwards.
            saveMachines(machines);
            return true;
        } else if (item.getItemId() == R.id.menu_logout) {
            // The logout dialog is told whether unsaved changes exist.
            LogoutDialogFragment.showAbandonLogoutDialog(this, this.hasChanges());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Initialize loaders
        super.onStart();
        // Runs only when onCreate restored nothing, so a recreated activity keeps its selection
        // and query without refetching.
        if (state == null) {
            state = new SavedState();
            new MachinesPager(this, this);
            ScriptListCallback listCallback = new ScriptListCallback(this, this, 2);
            // The fresh state's query is null, so this first request is unfiltered and starts at
            // offset NONE; ScriptListCallback receives the result.
            ApiRequest req = K1MobileApplication.sessionStore.requestScriptMachines(scriptId, -1L, NONE, -1,
                    "searchString", state.searchQuery, "name", "", listCallback);
            getSpiceManagerIfBound().execute(req, req.getCacheKey(), -1L, listCallback);
        }
        started3 = true;
    }

    @Override
    public boolean shouldInterceptNavigation(NavSection navSection) {
        // Navigation is intercepted exactly when there are unsaved changes.
        return this.hasChanges();
    }

    @Override
    public void onNeutral(Bundle bundle) {
        bundle.containsKey("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode");
    }

    /**
     * Hides Save because the selection now matches; saveItem is assigned in onCreateOptionsMenu,
     * so the menu must exist before this runs.
     */
    public void saveMachines(List<InventoryBase> machines) {
        updateSelectedIds(machines);
        saveItem.setVisible(false);
        Toast.makeText(this, R.string.toast_changes_saved, Toast.LENGTH_SHORT).show();
    }

    public final void updateSelectedIds(List<InventoryBase> machines) {
        // Replaces rather than merges, so ids no longer listed drop out of the saved selection.
        state.selectedIds.clear();
        for (InventoryBase ms : machines) {
            state.selectedIds.add(ms.id);
        }
    }

    @Override
    public void onNegative(Bundle bundle) {
        bundle.containsKey("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode");
    }

    @Override
    public void onPositive(Bundle bundle) {
        // Only dialogs carrying this activity's request code are handled here; any other bundle
        // goes to the base class.
        if (bundle.containsKey("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode")) {
            int requestCode = bundle.getInt("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode");
            switch (requestCode) {
                case 1:
                    // Code 1 comes from onBackPressed; calling super skips this class's change
                    // check, so the screen closes without saving.
                    super.onBackPressed();
                    break;
                case 2:
                    // Code 2 comes from onNavigationSelected, whose bundle carries the section
                    // ordinal.
                    controller.restoreNavigation(bundle);
            }
        } else {
            super.onPositive(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a back press asks for confirmation with request code 1 instead of
        // leaving.
        if (hasChanges()) {
            Bundle params = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.RequestCode", 1);
            AlertDialogFragment newInstanceWithNegative = AlertDialogFragment.newInstanceWithNegative(
                    R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message,
                    R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
                    android.R.drawable.ic_dialog_alert, params);
            newInstanceWithNegative.show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.AlertDialog");
        } else {
            // With nothing unsaved, the activity returns RESULT_OK with an empty intent.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mi_select_machines, menu);
        saveItem = menu.findItem(R.id.menu_save);
        // Save is shown only while the selection differs from the saved one.
        saveItem.setVisible(this.hasChanges());
        searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);

        // A restored non-empty query reopens the search field with that text; otherwise only the
        // hint is set.
        if (state.searchQuery != null && !state.searchQuery.isEmpty()) {
            // show expanded action item search edit
            searchItem.expandActionView();
            SearchView sv = (SearchView) searchItem.getActionView();
            // false means setting the text does not submit it.
            sv.setQuery(state.searchQuery, false);
        } else {
            // Display the short hint string
            SearchView sv = (SearchView) searchItem.getActionView();
            sv.setQueryHint(getString(R.string.search_hint_installs));
        }

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // No needed
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // show all elements cause filter has been closed

                // When the action item search is closed, clear the search filter of
                // the current tab and search for all data.
                state.searchQuery = null;
                // Clearing the query before refreshing makes the loaders fetch unfiltered data.
                fragment.refreshCurrentTab();
                return true;
            }
        });

        SearchView sv = (SearchView) searchItem.getActionView();

        // Register search listener
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // The query was already stored by onQueryTextChange, so submitting only refreshes, and
            // only once onStart has run and the query is non-empty.
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Ensure the main activity is ready
                if (started3 == false)
                    return false;

                // show filtered elements
                if (state.searchQuery != null && !state.searchQuery.isEmpty()) {
                    fragment.refreshCurrentTab();
                }
                return true;
            }

            // Each keystroke only stores the query; nothing reloads until submit or collapse.
            @Override
            public boolean onQueryTextChange(String s) {
                // Save the query string
                state.searchQuery = s;
                return true;
            }
        });

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so the selection, query and last saved lists
        // survive recreation.
        outState.putSerializable("com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity.AppState", state);
    }
}
