package com.selnenia.kace.k1mobile.activities.script;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import activity.DrawerMenuActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.paging.PagedLoader;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.MachineListBrowseFragment;
import com.kace.k1mobile.R;

import request.ApiRequest;
import selection.BrowseSelectionCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScriptMachineBrowseActivity extends DrawerMenuActivity
{
	/**
	 * Saved whole into the instance-state Bundle under the AppState key, so every field, including
	 * the elements of machines, must stay serializable.
	 */
	public static class BrowseState implements Serializable
	{
		public String query = null;
		public String appliedQuery = null;

		public Long totalCount = 0L;

		public List<Long> initialIds = new ArrayList<>();
		public List<Long> selectedIds = new ArrayList<>();

		public List<InventoryBase> machines;

		public BrowseState()
		{
			new HashSet<>();
			new HashSet<>();
			machines = new ArrayList<>();
		}
	}

	public boolean resumed2 = false;
	public MenuItem searchItem = null;
	public SearchView searchView = null;
	public MenuItem saveItem = null;

	public MachineListBrowseFragment machineListFragment = null;

	public BoundedTask<InventoryBase> selectionListener = null;
	public HostedRequestTask<ObjectList> machineAdapter = null;
	public PagedLoader<InventoryBase, ObjectList> presenter = null;

	public BrowseState state;

	/**
	 * True only when text has been typed and differs from the last submitted query. For example,
	 * query "pc" with applied null or "lab" gives true, and query "pc" with applied "pc" gives
	 * false. A null query always gives false.
	 */
	public static boolean hasQueryChanged(ScriptMachineBrowseActivity activity)
	{
		return activity.state.query != null && (activity.state.appliedQuery == null || !activity.state.appliedQuery.equals(activity.state.query));
	}

	/**
	 * The intent must carry SelectedMachineIds. A missing extra yields null and the loop throws,
	 * while an empty array gives an empty list. state must already exist.
	 */
	public void readSelectedIds()
	{
		Intent intent = getIntent();

		intent.getLongExtra("ScriptId", -1L);

		List<Long> initialIds = new ArrayList<>();

		long[] ids = intent.getLongArrayExtra("SelectedMachineIds");

		for(long id : ids)
		{
			initialIds.add(id);
		}

		state.initialIds = initialIds;
	}

    /**
     * Shows the selected count from the fragment against the total, for example "(3/120)".
     */
    public final void updateSubtitle()
    {
        setCountText("(" + machineListFragment.state.selectedIds.size() + "/" + state.totalCount + ")");
    }

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setTitle(R.string.script_deploy_to);

		setContentLayout(R.layout.activity_single_fragment);

		FragmentManager fm = getSupportFragmentManager();

		// Create or re-attach to fragment.
		Fragment f = fm.findFragmentById(R.id.fragmentContainer);

		// Reuses the fragment restored by the FragmentManager, so recreation does not add a second
		// one to the container.
		if(f instanceof MachineListBrowseFragment)
		{
			machineListFragment = (MachineListBrowseFragment) f;
		}
		else
		{
			String noPermErrorMessage = getResources().getString(R.string.script_no_perms_to_create);

			MachineListBrowseFragment fragment = new MachineListBrowseFragment();

			Bundle args = new Bundle();

			// The no-permission message reaches the fragment through its arguments, which are set
			// before it is installed.
			args.putCharSequence("NoPermissionsError", noPermErrorMessage);

			fragment.setArguments(args);

			machineListFragment = fragment;

			// Install the fragment.
			FragmentTransaction st = fm.beginTransaction();

			st.add(R.id.fragmentContainer, machineListFragment);

			// Commit the changes.
			st.commit();
		}

		machineAdapter = new BrowseRequestListener(this, this, 2);

		BrowseSelectionCallback selectionCallback = new BrowseSelectionCallback(this);
		selectionListener = selectionCallback;

		machineListFragment.setFetchRequestListener(selectionCallback);

		// The saved state is restored, then initialIds is re-read from the intent, replacing the
		// saved list. If the bundle has no state entry, state stays null and onStart builds it.
		if(icicle != null)
		{
			// Restore the saved state
			state = (BrowseState) icicle.getSerializable("com.selnenia.kace.k1mobile.activities.script.ScriptMachineBrowseActivity.AppState");
			readSelectedIds();
		}

		presenter = new BrowseDataSource(this, this);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// A null state means nothing was restored. It is built once here, and later onStart calls
		// keep it.
		if(state == null)
		{
			state = new BrowseState();

			readSelectedIds();

			state.machines.clear();

			// The machine list is requested only when the caller passed preselected ids.
			if(!state.initialIds.isEmpty())
			{
				BrowseResultListener listener = new BrowseResultListener(this, this, 2);

				ApiRequest request = K1MobileApplication.sessionStore.createMachineListRequest(0, -1, null, null, null, listener);

				getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, listener);
			}
		}

		// Set only after state exists, so query submits before the first onStart are ignored.
		this.resumed2 = true;
	}

	public void refreshList()
	{
		// The loader is reset before the fragment asks for data again.
		presenter.reset();

		machineListFragment.resetAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.activity_mi_select_machines, menu);

		saveItem = menu.findItem(R.id.menu_save);

		saveItem.getActionView();
		// This screen never shows the save action.
		saveItem.setVisible(false);

		searchItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) searchItem.getActionView();

		searchItem.setVisible(true);

		searchView.setQueryHint(getString(R.string.search_hint_devices));

		// Resets the search when the search view is collapsed
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
		{
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				// Setting query to "" before comparing makes changed false only when the applied
				// query was already "". In every other case the list is refreshed.
				ScriptMachineBrowseActivity.this.state.query = "";

				boolean changed = ScriptMachineBrowseActivity.this.hasQueryChanged(ScriptMachineBrowseActivity.this);

				// Reset the search state
				ScriptMachineBrowseActivity.this.state.query = ScriptMachineBrowseActivity.this.state.appliedQuery = null;

				if (changed) {
					refreshList();
				}

				return true;
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				ScriptMachineBrowseActivity.this.state.query = "";

				boolean changed = ScriptMachineBrowseActivity.this.hasQueryChanged(ScriptMachineBrowseActivity.this);

				// Reset the search state
				ScriptMachineBrowseActivity.this.state.query = ScriptMachineBrowseActivity.this.state.appliedQuery = null;

				if (changed) {
					refreshList();
				}

				// Returning false keeps SearchView's own close handling.
				return false;
			}
		});


		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

			}
		});

		// Tracks the query text and runs the search on submit
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Ignore submits until the activity has started.
				if(!ScriptMachineBrowseActivity.this.resumed2)
				{
					return false;
				}

				boolean changed = ScriptMachineBrowseActivity.this.hasQueryChanged(ScriptMachineBrowseActivity.this);

				if(changed)
				{
					// appliedQuery is set before refreshList, so the new value is in place when
					// loading restarts.
					ScriptMachineBrowseActivity.this.state.appliedQuery = ScriptMachineBrowseActivity.this.state.query;

					ScriptMachineBrowseActivity.this.refreshList();
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Each keystroke only records the text. The search runs on submit.
				ScriptMachineBrowseActivity.this.state.query = newText;

				return false;
			}
		});

		// Re-expands the search with the saved text after recreation, without submitting it. query
		// is set again in case expansion fails.
		String restoredText = ScriptMachineBrowseActivity.this.state.query;

		if(restoredText != null)
		{
			boolean expanded = searchItem.expandActionView();

			if(expanded)
			{
				searchView.setQuery(restoredText, false);
			}

			ScriptMachineBrowseActivity.this.state.query = restoredText;
		}

		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		updateSubtitle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Read back in onCreate under the same key.
		outState.putSerializable("com.selnenia.kace.k1mobile.activities.script.ScriptMachineBrowseActivity.AppState", state);
	}

	public static final int DEFAULT_MODE = 0;
}
