package com.selnenia.kace.k1mobile.activities.installs;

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
import app.callback.BoundedTask;
import app.callback.FragmentRequestCallback;
import app.install.BrowseMachinesLoadCallback;
import app.model2.InventoryBase;
import app.model2.ObjectList;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListBrowseFragment;
import com.kace.k1mobile.R;

import java.io.Serializable;

/**
 * Displays the list of machines of a managed installation, with search.
 */
public class ManagedInstallBrowseMachinesActivity extends DrawerMenuActivity {

  public Long managedInstallId;
  public MachineListBrowseFragment listFragment = null;
  public BoundedTask<InventoryBase> machinesLoader;
  public FragmentRequestCallback<ObjectList> browseCallback;
  /**
   * Search, sort and total count for the browse list. The total comes from the server and feeds
   * the count label.
   */
  public static class SearchState implements Serializable {
    public String searchKey;
    public String searchText;
    public String sortField;
    public String defaultText;
    public long machineCount;
  }
  public SearchState searchState;
  public MenuItem searchMenuItem;
  /**
   * Becomes true once onStart has run. Query submissions before then are ignored.
   */
  public boolean started2 = false;
  public String pendingQuery;

  /**
   * Shows loaded/total. For example, 25 of 140 machines loaded gives "(25/140)". Both listFragment
   * and searchState must be set.
   */
  public final void updateCountLabel() {
    setCountText("("  + listFragment.adapter.items.size() + "/" + searchState.machineCount +  ")");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra gives 0.
    managedInstallId = getIntent().getLongExtra("ManagedInstallID", 0L);

    setTitle(R.string.managed_installations_select_machines_title);
    setContentLayout(R.layout.activity_single_fragment);
    FragmentManager fmgr = getSupportFragmentManager();
    Fragment frag = fmgr.findFragmentById(R.id.fragmentContainer);
    // A fragment is created only when the container is empty. After recreation the fragment
    // manager has already restored one, and adding a second would stack them.
    if (null == frag) {
      String message = getResources().getString(R.string.miNoPermsToCreate);
      listFragment = new MachineListBrowseFragment();
      Bundle args = new Bundle();
      args.putCharSequence("NoPermissionsError", message);
      listFragment.setArguments(args);
      FragmentTransaction tran = fmgr.beginTransaction();
      tran.add(R.id.fragmentContainer, listFragment);
      tran.commit();
    } else {
      listFragment = (MachineListBrowseFragment) frag;
    }
    // Callback and loader are rebuilt on every create, also for a restored fragment, so they refer
    // to this activity instance.
    browseCallback = new ManagedInstallBrowseCallback(this, this, 2, null);
    machinesLoader = new ManagedInstallBrowseMachinesLoader(this);
    listFragment.setFetchRequestListener((ManagedInstallBrowseMachinesLoader) machinesLoader);
  }

  @Override
  public void onStart() {
    super.onStart();
    // searchState is null only on this instance's first start. The initial query is sent once and
    // not again after a stop and restart.
    if (null == searchState) {
      searchState = new SearchState();
      searchState.searchKey = "searchString";
      searchState.sortField = "name";
      searchState.defaultText = "";
      BrowseMachinesLoadCallback cb = new BrowseMachinesLoadCallback(this, this, 2);
      // Machine id -1 means no single machine. Offset 0 and limit -1, and the search text is still
      // null.
      ApiRequest request = K1MobileApplication.sessionStore.getManagedInstallMachines(managedInstallId, -1L, 0, -1, searchState.searchKey, searchState.searchText, searchState.sortField, searchState.defaultText, cb);
      getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, cb);
    }
    started2 = true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();

    menuInflater.inflate(R.menu.activity_mi_select_machines, menu);
    MenuItem item = menu.findItem(R.id.menu_save);
    item.setVisible(false);
    searchMenuItem = menu.findItem(R.id.menu_search);
    searchMenuItem.setVisible(true);
    // When the menu is rebuilt with a search in effect, the search view opens with that text.
    // Otherwise only the hint is shown.
    if (null != searchState.searchText && !searchState.searchText.isEmpty()) {
      searchMenuItem.expandActionView();
      ((SearchView) searchMenuItem.getActionView()).setQuery(searchState.searchText, false);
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
        // Collapsing the search view clears the search and reloads the full list.
        searchState.searchText = null;
        listFragment.resetAdapter();
        return true;
      }
    });
    ((SearchView) searchMenuItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String newText) {
        // Typed text is applied only on submit.
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        if(!started2) {
            // Searches before onStart are ignored.
            return false;
        }
        searchState.searchText = query;
        listFragment.resetAdapter();
        return true;
      }
    });

    super.onCreateOptionsMenu(menu);
    return true;
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Android calls this after onStart, so searchState already exists when the label is updated.
    updateCountLabel();
  }
}
