/*
 * Edits which machines belong to one managed installation. onStart sends the initial child-object
 * request once and records its key in appState.pollRequestId. setSelectedMachines fills
 * appState.selectedIdSet with the ids already attached, while the tab fragment holds the working
 * list. Saving compares the two: ids to add go out first through saveCallback, and when there is
 * nothing to add, the removal request runs at once. hasUnsavedChanges controls the save item, the
 * logout prompt, back navigation and drawer navigation. Because AppState is serialized, request
 * keys and search text survive recreation.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import activity.DrawerMenuActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import request.ApiRequest;
import util.BundleBuilder;
import app.callback.HostedRequestTask;
import app.callback.NavigationController;
import app.dialog.LogoutDialogFragment;
import app.install.SelectMachinesCountListener;
import app.install.SelectMachinesSearchCallback;
import app.model2.InventoryBase;
import app.util.NavSection;
import app.ui.AlertDialogFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lets the user pick the machines of a managed installation.
 * Leaving with unsaved changes asks the user first.
 */
public class ManagedInstallSelectMachinesActivity extends DrawerMenuActivity implements NavigationController.NavigationListener {
  /**
   * Read from the "ManagedInstallID" extra, 0 if absent. Every request in this class targets it.
   */
  public Long managedInstallId;
  public SelectMachinesTabFragment tabFragment = null;

  /**
   * Put into the saved-instance Bundle and read back in onCreate, so the baseline ids, search text
   * and pending request keys outlive recreation.
   */
  public AppState appState;
  /**
   * False until onStart completes. A query submitted before then is refused.
   */
  public boolean searchEnabled = false;

  public HostedRequestTask<Boolean> saveCallback;
  public HostedRequestTask<Boolean> unlinkCallback;

  public static class AppState implements Serializable {
    public List<InventoryBase> loadedMachines;
    public List<Long> selectedIds;
    /**
     * The baseline: ids attached on the server as last recorded by setSelectedMachines. The
     * fragment's list is compared against it to find edits.
     */
    public HashSet<Long> selectedIdSet = null;
    public String searchText;

    /**
     * Cache keys of requests already issued. A non-null pollRequestId keeps onStart from
     * reloading, and the save and unlink keys let onRestoreInstanceState reattach their callbacks.
     */
    public String pollRequestId;
    public String saveRequestId;
    public String unlinkRequestId;

    /**
     * Starts with an empty set, so saving and hasUnsavedChanges can read it before any baseline is
     * recorded.
     */
    public AppState() {
      selectedIdSet = new HashSet<Long>();
    }
  }

  public long pendingId;

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // This key must match the one onCreate reads back.
    savedInstanceState.putSerializable("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.AppState", appState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    managedInstallId = getIntent().getLongExtra("ManagedInstallID", 0L);
    setTitle(R.string.managed_installations_select_machines_title);
    setContentLayout(R.layout.activity_single_fragment);
    FragmentManager fmgr = getSupportFragmentManager();
    Fragment frag = fmgr.findFragmentById(R.id.fragmentContainer);
    // No fragment means a fresh start. After recreation the restored fragment is reused, so no
    // second one is added.
    if (null == frag) {
      tabFragment = new SelectMachinesTabFragment();
      FragmentTransaction tran = fmgr.beginTransaction();
      tran.add(R.id.fragmentContainer, tabFragment);
      tran.commit();
    } else {
      tabFragment = (SelectMachinesTabFragment) frag;
    }

    // Set on every onCreate, including after recreation, so a reused fragment talks to this
    // activity instance.
    tabFragment.compatibleItems = new ManagedInstallSelectMachinesFilterLoader(this);
    tabFragment.selectedItems = new ManagedInstallSelectMachinesSearchLoader(this);
    tabFragment.loadResult = new SelectMachinesCountListener(this);

    // A restored AppState keeps pollRequestId, which stops onStart from repeating the initial
    // request.
    if (null != savedInstanceState) {
      appState = (AppState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.AppState");
    } else {
      appState = new AppState();
    }
    saveCallback = new ManagedInstallSelectMachinesSaveCallback(this, this, 2);
    unlinkCallback = new ManagedInstallSelectMachinesChangesCallback(this, this, 2);
    // selectionHelper is the controller that onPositive uses to carry out a navigation the user
    // has confirmed.
    selectionHelper = new NavigationController(this);
    if (null != navigationController) {
      navigationController = selectionHelper;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs only when no poll request has been recorded, which is the case on a fresh start.
    if (null == appState.pollRequestId) {
      SelectMachinesSearchCallback cb = new SelectMachinesSearchCallback(this, this, 2);
      // Uses the current search text, if any, sorted by name, starting at offset 0.
      ApiRequest request = K1MobileApplication.sessionStore.getChildObjects(managedInstallId, -1l, 0, -1, "searchString", appState.searchText, "name", "", cb);
      // The key is stored before the request is executed, so it is already in appState if the
      // state is saved while the request runs.
      appState.pollRequestId = request.getCacheKey();
      getSpiceManagerIfBound().execute(request, appState.pollRequestId, -1l, cb);
    }
    searchEnabled = true;
  }

  /**
   * Sends the removal for the given ids. The key is kept so onRestoreInstanceState can reattach
   * unlinkCallback after recreation.
   */
  public void saveSelection(List<Long> ids) {
    ApiRequest<Boolean> request = K1MobileApplication.sessionStore.removeMachinesFromInstallTask(managedInstallId, toLongArray(ids), unlinkCallback);
    appState.unlinkRequestId = request.getCacheKey();
    getSpiceManagerIfBound().execute(request, appState.unlinkRequestId, -1l, unlinkCallback);
  }

  /**
   * Copies the values in list order; for example, [3, 7] becomes a Long[] of length 2.
   */
  public Long[] toLongArray(List<Long> list) {
    Long[] result = new Long[list.size()];
    int index = 0;
    for (Long l : list) result[index++] = l;
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_save) {
      // The fragment's current list is the target set, meaning the machines that should end up
      // attached.
      List<InventoryBase> loaded = tabFragment.appState.machines;
      // A copy, so the baseline in appState stays intact while matching ids are struck off.
      HashSet<Long> remainingSet = new HashSet<Long>(appState.selectedIdSet);
      List<Long> newIds = new ArrayList<Long>();

      //  We need to build some lists
      //  One for the list of machines that need to be added that aren't already there.
      //  Another list of IDs of things to remove.


      //  For every currently loaded machine, add the ID to the new ID list if we didn't already have it.
      //  Remove it from the remaining set of IDs we have. (The ones we need to take away).
      for (InventoryBase machine : loaded) {
        if (!remainingSet.contains(machine.id)) {
          newIds.add(machine.id);
        } else {
          remainingSet.remove(machine.id);
        }
      }

      //  This is the list of machines that were already there but that aren't in the list of loaded machines.
      //  This is what we want to unlink.
      List<Long> unlinkIds = new ArrayList<Long>();
      // Example: with baseline {1, 2, 3} and loaded [2, 4], id 2 is struck off and 4 is new,
      // giving newIds [4] and unlinkIds [1, 3].
      for (Long id : remainingSet) unlinkIds.add(id);

      if (!newIds.isEmpty()) {
        //  The IDs to unlink are kept for after the save.
        appState.selectedIds = unlinkIds;
        appState.loadedMachines = loaded;
        ApiRequest<Boolean> request = K1MobileApplication.sessionStore.addMachinesToInstallTask(managedInstallId, toLongArray(newIds), saveCallback);
        // The key is kept so saveCallback can be reattached if the activity is recreated while the
        // add request is pending.
        appState.saveRequestId = request.getCacheKey();
        getSpiceManagerIfBound().execute(request, appState.saveRequestId, -1, saveCallback);
      } else {
        appState.loadedMachines = loaded;
        // With nothing to add, the removal goes out at once, even when unlinkIds is empty.
        saveSelection(unlinkIds);
      }
      return true;
    } else if (item.getItemId() == R.id.menu_logout) {
      // The logout dialog is told whether leaving would lose edits.
      LogoutDialogFragment.showAbandonLogoutDialog(this, hasUnsavedChanges());
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The null checks skip reattaching when no save or unlink was ever started in the saved state.
    if (null != appState.saveRequestId && null != saveCallback) {
      getSpiceManagerIfBound().addListenerIfPending(Boolean.class, appState.saveRequestId, saveCallback);
    }

    if (null != appState.unlinkRequestId && null != unlinkCallback) {
      getSpiceManagerIfBound().addListenerIfPending(Boolean.class, appState.unlinkRequestId, unlinkCallback);
    }
  }

  /**
   * Different sizes always count as a change. With equal sizes, each loaded id is struck from a
   * copy of the baseline, and any id left over means a change. Example: baseline {1, 2} and loaded
   * [2, 3] have the same size, but 1 remains, so the result is true.
   */
  public boolean hasUnsavedChanges() {
    List<InventoryBase> loaded = tabFragment.appState.machines;
    if (loaded.size() != appState.selectedIdSet.size()) return  true;
    HashSet<Long> toCheck = new HashSet<Long>(appState.selectedIdSet);
    for (int i = 0; i < loaded.size(); i++) {
      toCheck.remove(loaded.get(i).id);
    }
    return 0 != toCheck.size();
  }

  public final void setSelectedMachines(List<InventoryBase> list) {
    // Clearing first keeps ids from an earlier load out of the new baseline.
    appState.selectedIdSet.clear();
    for (InventoryBase inv : list) {
      appState.selectedIdSet.add(inv.id);
    }
  }


  public MenuItem saveMenuItem;

  public MenuItem searchMenuItem;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();

    menuInflater.inflate(R.menu.activity_mi_select_machines, menu);
    saveMenuItem = menu.findItem(R.id.menu_save);
    // The save item is shown only if the list differs from the baseline at the time the menu is
    // built.
    saveMenuItem.setVisible(hasUnsavedChanges());
    searchMenuItem = menu.findItem(R.id.menu_search);
    searchMenuItem.setVisible(true);
    if (null != appState.searchText && !appState.searchText.isEmpty()) {
      searchMenuItem.expandActionView();
      ((SearchView) searchMenuItem.getActionView()).setQuery(appState.searchText, false);
    } else {
      ((SearchView) searchMenuItem.getActionView()).setQueryHint(getString(R.string.search_hint_installs));
    }
    searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        appState.searchText = null;
        tabFragment.refreshCurrentTab();
        return true;
      }
    });
    ((SearchView) searchMenuItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // Every keystroke updates the stored text, but the tab refreshes only on submit or
        // collapse.
        appState.searchText = newText;
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        if (!searchEnabled) {
          return false;
        }
        // A null or empty query does not refresh. Clearing a search is done by collapsing the
        // view, which resets the text and refreshes.
        if (null != appState.searchText && !appState.searchText.isEmpty()) {
          tabFragment.refreshCurrentTab();
        }
        return true;
      }
    });

    super.onCreateOptionsMenu(menu);
    return true;
  }

  public NavigationController selectionHelper;

  @Override
  public boolean shouldInterceptNavigation(NavSection navSection) {
    // Navigation is held back only while there are unsaved changes.
    return hasUnsavedChanges();
  }

  @Override
  public void onNegative(Bundle values) {
    values.containsKey("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode");
  }

  @Override
  public void onNeutral(Bundle values) {
    values.containsKey("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode");
  }

  // Request code 1 is the prompt shown on back; 2 is handed to the navigation controller.
  @Override
  public void onPositive(Bundle values) {
    if (values.containsKey("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode")) {
      int requestCode = values.getInt("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode");
      if (1 == requestCode) {
        // super.onBackPressed bypasses this class's unsaved-changes check, so confirming leaves
        // without a second prompt.
        super.onBackPressed();
        return;
      } else if (2 == requestCode) {
        // The confirmed bundle, which still holds the section ordinal stored by
        // onNavigationSelected, is handed back to selectionHelper.
        selectionHelper.restoreNavigation(values);
      }
    } else {
      super.onPositive(values);
    }

  }

  @Override
  public void onNavigationSelected(NavSection navSection) {
    // Code 2 routes a positive answer to selectionHelper. The section is stored by its ordinal so
    // it fits in the Bundle.
    Bundle ss = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode", 2);
    ss.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey", navSection.ordinal());
    AlertDialogFragment alertDialog = AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title,
      R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
        android.R.drawable.ic_dialog_alert, ss);
    alertDialog.show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.AlertDialog");
  }

  /**
   * With unsaved changes, asks before leaving; otherwise finishes with an OK result.
   */
  @Override
  public void onBackPressed() {
    if (hasUnsavedChanges()) {
      // Code 1 makes a positive answer call super.onBackPressed, which leaves without saving.
      Bundle explodeState = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.RequestCode", 1);
      AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title,
          R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no,
          android.R.drawable.ic_dialog_alert, explodeState).show(getSupportFragmentManager(),
          "com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity.AlertDialog");
    }
    else {
      // With no unsaved changes, the result is RESULT_OK with an empty intent, set before the
      // activity finishes.
      setResult(RESULT_OK, new Intent());
      finish();
      super.onBackPressed();
    }
  }

}
