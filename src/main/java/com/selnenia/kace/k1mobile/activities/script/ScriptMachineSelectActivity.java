/*
 * Lets the user pick the machines a script targets and warns before unsaved selection changes are
 * lost. It hosts a SelectMachinesTabFragment and gives it a local paging loader, a tab selection
 * callback and one of two selection listeners. Which listener it gets depends on whether
 * dataStore.retries is at least 6. A serializable SelectState holds the saved selection and search
 * text across recreation. hasUnsavedChanges diffs the saved ids against the fragment's ids; that
 * diff drives the save item, navigation interception, the logout dialog and back handling.
 * Confirmation dialogs carry a request code (2 for navigation, 1 for back) that onPositive uses to
 * choose what to do.
 */
package com.selnenia.kace.k1mobile.activities.script;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import activity.DrawerMenuActivity;
import app.callback.BoundedTask;
import app.callback.HostedRequestTask;
import app.callback.NavigationController;
import app.dialog.LogoutDialogFragment;
import app.model2.InventoryBase;
import app.model2.ObjectList;
import app.util.NavSection;
import app.paging.PagedLoader;
import app.ui.AlertDialogFragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.inventory.SelectMachinesTabFragment;
import com.kace.k1mobile.R;

import request.ApiRequest;
import selection.LegacySelectionCallback;
import selection.TabSelectionCallback;
import util.BundleBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptMachineSelectActivity extends DrawerMenuActivity implements NavigationController.NavigationListener
{
	/**
	 * Saved whole into the instance bundle. Because loaded is saved with it, the initial request
	 * in onStart is not repeated after recreation.
	 */
	public static class SelectState implements Serializable
	{
		public String query = null;
		public String appliedQuery = null;
		public Long totalCount = 0L;
		/**
		 * Overwritten from the intent on every onCreate, and -1 when the extra is absent.
		 */
		public Long scriptId = null;

		public List<Long> initialIds = new ArrayList<>();
		/**
		 * The last saved selection, filled by applySelection and compared against the fragment's
		 * live selection.
		 */
		public List<Long> selectedIds = new ArrayList<>();

		/**
		 * Rewritten by every hasUnsavedChanges call, so they reflect only the most recent
		 * comparison.
		 */
		public Set<Long> addedIds = new HashSet<>();
		public Set<Long> removedIds = new HashSet<>();

		public List<InventoryBase> machines = new ArrayList<>();

		public boolean loaded = false;
	}

	public boolean resumed3 = false;
	public MenuItem searchItem = null;
	public SearchView searchView = null;
	public MenuItem saveItem = null;

	public SelectMachinesTabFragment tabFragment = null;
	public NavigationController dialogHandler = null;

	public BoundedTask<InventoryBase> selectionListener = null;
	public HostedRequestTask<ObjectList> adapter = null;
	public PagedLoader<InventoryBase, ObjectList> presenter = null;

	public SelectState state;

	/**
	 * Unboxes the ids into a long array in list order, for example [5, 9] becomes {5, 9}. The list
	 * must not hold null, since unboxing a null Long throws. The keys match those read by
	 * readSelectedIds and by onCreate.
	 */
	public static void putSelectionExtras(Intent intent, Long scriptId, List<Long> machineIds)
	{
		intent.putExtra("ScriptId", scriptId);

		long[] selectedIds = new long[machineIds.size()];

		for(int i = 0; i < machineIds.size(); i++)
		{
			selectedIds[i] = machineIds.get(i);
		}

		intent.putExtra("SelectedMachineIds", selectedIds);
	}

	public static boolean hasQueryChanged(ScriptMachineSelectActivity activity)
	{
		return activity.state.query != null && (activity.state.appliedQuery == null || !activity.state.appliedQuery.equals(activity.state.query));
	}

	/**
	 * Example: saved {1,2,3} and fragment {2,3,4} give intersection {2,3}, added {4} and removed
	 * {1}, so the result is true. Order and duplicate ids do not matter because both sides become
	 * sets. tabFragment.appState must be non-null.
	 */
	public boolean hasUnsavedChanges()
	{
		Set<Long> s1 = new HashSet<>(state.selectedIds);
		Set<Long> s2 = new HashSet<>(tabFragment.appState.selectedIds);

		Set<Long> intersection = new HashSet<>(s1);
		intersection.retainAll(s2);

		state.addedIds = new HashSet<>(s2);
		state.addedIds.removeAll(intersection);

		state.removedIds = new HashSet<>(s1);
		state.removedIds.removeAll(intersection);

		return (state.addedIds.size() != 0 || state.removedIds.size() != 0);
	}

	/**
	 * The dialog bundle carries request code 2 and the section's ordinal, so a confirm in
	 * onPositive can hand the same bundle to restoreNavigation.
	 */
	@Override
	public void onNavigationSelected(NavSection section) {
		Bundle extra = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode", 2);
		extra.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey", section.ordinal());
		AlertDialogFragment.newInstanceWithNegative(
				R.string.confirmation_dialog_title,
				R.string.abandon_changes_dialog_message,
				R.string.confirmation_dialog_yes,
				R.string.confirmation_dialog_no,
				android.R.drawable.ic_dialog_alert,
				extra
		).show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.AlertDialog");
	}

	/**
	 * Navigation is intercepted exactly when the saved and live selections differ.
	 */
	@Override
	public boolean shouldInterceptNavigation(NavSection section) {
		return hasUnsavedChanges();
	}

    public final void updateSubtitle()
    {
        setCountText("(" + tabFragment.appState.selectedIds.size() + "/" + state.totalCount + ")");
    }

	/**
	 * The fragment is reused when the FragmentManager already holds it after recreation. Its
	 * loaders and listeners are set on every creation, for a new or a reattached fragment alike.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setTitle(R.string.script_select_devices_title);

		setContentLayout(R.layout.activity_single_fragment);

		FragmentManager fm = getSupportFragmentManager();

		// Create or re-attach to fragment.
		Fragment f = fm.findFragmentById(R.id.fragmentContainer);

		if(f instanceof SelectMachinesTabFragment)
		{
			tabFragment = (SelectMachinesTabFragment) f;
		}
		else
		{
			tabFragment = new SelectMachinesTabFragment();
			f = tabFragment;

			// Install the fragment.
			FragmentTransaction st = fm.beginTransaction();
			st.add(R.id.fragmentContainer, f);
			// Commit the changes.
			st.commit();
		}

		tabFragment.compatibleItems = new SelectLocalPagingLoader(ScriptMachineSelectActivity.this);
		tabFragment.loadResult = new TabSelectionCallback(this);

		adapter = new SelectRequestListener(this, this, 2);
		selectionListener = K1MobileApplication.dataStore.retries >= 6 ? new SelectRemotePagingLoader(this) : new LegacySelectionCallback(this);

		tabFragment.selectedItems = selectionListener;

		// The state is restored from the bundle or created fresh. scriptId and initialIds are then
		// always taken from the intent, overriding any restored values.
		state = icicle != null ? (SelectState) icicle.getSerializable("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.AppState") : new SelectState();
		state.scriptId = getIntent().getLongExtra("ScriptId", -1L);
		state.initialIds = readSelectedIds(getIntent());

		presenter = new SelectDataSource(this, this);
		dialogHandler = new NavigationController(this);

		if(navigationController != null)
		{
			navigationController = dialogHandler;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// loaded is set even when there are no ids to request, so this block runs once per state.
		if(!state.loaded)
		{
			state.machines.clear();

			if(!state.initialIds.isEmpty())
			{
				SelectResultListener listener = new SelectResultListener(this, this, 2);

				ApiRequest request = K1MobileApplication.sessionStore.getObjectsFiltered(0, -1, null, null, null, listener);

				getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, listener);
			}

			state.loaded = true;
		}

		// Gates query submits until the first start has finished.
		this.resumed3 = true;
	}

	/**
	 * Resets the paged loader, then refreshes only the tab currently shown.
	 */
	public void refreshList()
	{
		presenter.reset();

		tabFragment.refreshCurrentTab();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflator = getMenuInflater();
		inflator.inflate(R.menu.activity_mi_select_machines, menu);

		saveItem = menu.findItem(R.id.menu_save);
		// Visibility reflects unsaved changes at the moment the menu is built. applySelection
		// hides the item again after a save.
		saveItem.setVisible(hasUnsavedChanges());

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

			// Setting query to "" first makes any applied search, or none, compare as changed;
			// both fields are then cleared and the list reloads.
			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				ScriptMachineSelectActivity.this.state.query = "";

				boolean changed = ScriptMachineSelectActivity.this.hasQueryChanged(ScriptMachineSelectActivity.this);

				// Reset the search state
				ScriptMachineSelectActivity.this.state.query = ScriptMachineSelectActivity.this.state.appliedQuery = null;

				if (changed) {
					refreshList();
				}

				return true;
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				ScriptMachineSelectActivity.this.state.query = "";

				boolean changed = ScriptMachineSelectActivity.this.hasQueryChanged(ScriptMachineSelectActivity.this);

				// Reset the search state
				ScriptMachineSelectActivity.this.state.query = ScriptMachineSelectActivity.this.state.appliedQuery = null;

				if (changed) {
					refreshList();
				}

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
			// Submits before onStart completes are dropped; an unchanged query does not reload.
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Ignore submits until the activity has started.
				if(!ScriptMachineSelectActivity.this.resumed3)
				{
					return false;
				}

				boolean changed = ScriptMachineSelectActivity.this.hasQueryChanged(ScriptMachineSelectActivity.this);

				if(changed)
				{
					ScriptMachineSelectActivity.this.state.appliedQuery = ScriptMachineSelectActivity.this.state.query;

					ScriptMachineSelectActivity.this.refreshList();
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				ScriptMachineSelectActivity.this.state.query = newText;

				return false;
			}
		});

		// A saved query re-expands the search item and refills its text without submitting.
		// state.query is then reassigned so it keeps the restored text.
		String restoredText = ScriptMachineSelectActivity.this.state.query;

		if(restoredText != null)
		{
			boolean expanded = searchItem.expandActionView();

			if(expanded)
			{
				searchView.setQuery(restoredText, false);
			}

			ScriptMachineSelectActivity.this.state.query = restoredText;
		}

		super.onCreateOptionsMenu(menu);

		return true;
	}

	/**
	 * Replaces the saved selection with the given machines' ids in list order, which becomes the
	 * new baseline for hasUnsavedChanges.
	 */
	public final void applySelection(List<InventoryBase> machines)
	{
		state.selectedIds.clear();

		for(InventoryBase machineBase : machines)
		{
			state.selectedIds.add(machineBase.id);
		}

		if(saveItem != null)
		{
			saveItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.menu_save)
		{
			// state.machines refers to the fragment's own list object, while initialIds is a copy
			// of the fragment's ids taken at save time.
			List<InventoryBase> m = tabFragment.appState.machines;

			state.machines = m;
			state.initialIds = new ArrayList<>(tabFragment.appState.selectedIds);

			applySelection(state.machines);

			Toast.makeText(ScriptMachineSelectActivity.this, R.string.toast_changes_saved, Toast.LENGTH_SHORT).show();

			return true;
		}

		if(item.getItemId() == R.id.menu_logout)
		{
			// The dialog is told whether unsaved changes exist.
			LogoutDialogFragment.showAbandonLogoutDialog(this, hasUnsavedChanges());

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The for-each dereferences the array, so the SelectedMachineIds extra must be present; a
	 * zero-length array gives an empty list.
	 */
	public static List<Long> readSelectedIds(Intent intent)
	{
		List<Long> selectedIds = new ArrayList<>();

		long[] ids = intent.getLongArrayExtra("SelectedMachineIds");

		for(long id : ids)
		{
			selectedIds.add(id);
		}

		return selectedIds;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// state was already restored in onCreate, so both counts are available here.
		updateSubtitle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The key must match the one read in onCreate.
		outState.putSerializable("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.AppState", state);
	}

	/**
	 * Code 2 resumes the intercepted navigation from the bundle. Code 1 calls the base back
	 * handler directly, skipping this class's override, so the dialog does not reappear and no
	 * result is set. Bundles without the key go to the base class, and other codes do nothing.
	 */
	@Override
	public void onPositive(Bundle dialogData) {
		if (dialogData.containsKey("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode")) {
			int key = dialogData.getInt("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode");

			switch (key) {
				case 2:
					dialogHandler.restoreNavigation(dialogData);
					break;
				case 1:
					super.onBackPressed();
					break;
			}
		}
		else {
			super.onPositive(dialogData);
		}
	}

	@Override
	public void onNeutral(Bundle dialogData) {
		dialogData.containsKey("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode");
	}

	@Override
	public void onNegative(Bundle dialogData) {
		dialogData.containsKey("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode");
	}

	/**
	 * Without unsaved changes, the result carries the saved selection (state.selectedIds), not the
	 * fragment's live one, before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (hasUnsavedChanges()) {
			Bundle extra = BundleBuilder.of("com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.RequestCode", 1);

			AlertDialogFragment.newInstanceWithNegative(
				R.string.confirmation_dialog_title,
				R.string.abandon_changes_dialog_message,
				R.string.confirmation_dialog_yes,
				R.string.confirmation_dialog_no,
				android.R.drawable.ic_dialog_alert,
				extra
			).show(getSupportFragmentManager(), "com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity.AlertDialog");
		}
		else {
			Intent intent = new Intent();
			putSelectionExtras(intent, state.scriptId, state.selectedIds);
			setResult(RESULT_OK, intent);
			finish();

			super.onBackPressed();
		}
	}
}
