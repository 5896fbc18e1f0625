package app.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import app.callback.BoundedTask;
import app.callback.RangeListener;
import app.callback.ViewBinder;
import app.model.BaseEntity;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;
import com.kace.k1mobile.R;

/**
 * Hosts one list fragment in fragmentContainer and adds optional scroll-to-top, choice dialog and
 * search menu items. Each is enabled by setting its id field above zero before the options menu is
 * created.
 */
public abstract class AbstractBaseListActivity<T extends BaseEntity> extends AbstractDrawerActivity
		implements ChoiceDialogFragment.Listener {
	public AbstractEntityListFragment<T> fragment;

	/**
	 * Listen for changes to the scroll state.
	 */
	public BoundedTask<T> itemClickListener;
	
	/**
	 * Receive notifications of scroll state changes.
	 */
	public BoundedTask<T> externalScrollListener;
	
	/**
	 * Receive notifications of item clicks.
	 */
	public ViewBinder<T> externalClickListener;
	
	/**
	 * Control tag for the choice dialog fragment.
	 */
	public final String dialogTag = "ChoiceDialog";
	
	/**
	 * Menu resource to inflate.
	 */
	public int menuResId = 0;
	
	/**
	 * Set to false to disable auto select of first item in list.
	 */
	public boolean autoShowEnabled = true;
	
	/**
	 * Menu item ID for the search menu item. If >0, search menu item will be
	 * activated
	 */
	public int searchMenuId = 0;
	
	/**
	 * Menu search hint ID.
	 */
	public int searchHintResId = 0;
	
	/**
	 * Key to search string bundle.
	 */
	public String searchStateKey = "searchString";
	
	/**
	 * Search string can change rapidly, making tracking loaded items difficult.
	 * Start a new search whenever the prior search string changes, but only then.
	 * 
	 * Track the latest text seen from the search view.
	 */
	public String searchQuery = null;
	
	/**
	 * Track the last search text submitted to the data provider.
	 */
	public String submittedQuery = null;
	
	/**
	 * Menu item ID for scroll to top cell.
	 */
	public int scrollToTopMenuId = 0;
	
	/**
	 * Menu ID for the dialog menu item.
	 */
	public int dialogMenuId = 0;
	
	/**
	 * Title resource ID for the dialog.
	 */
	public int dialogTitleResId = 0;
	
	/**
	 * Resource ID for item titles.
	 */
	public int itemsResId = 0;
	
	/**
	 * Resource ID for item values.
	 */
	public int valuesResId = 0;
	
	/**
	 * Directly set item titles.
	 */
	public String[] items = null;
	
	/**
	 * Directly set item values.
	 */
	public String[] values = null;
	
	/**
	 * Resource ID for alternate choice values.
	 */
	public int choicesResId = 0;
	
	/**
	 * The currently selected item index.
	 */
	public int selectedIndex = 0;
	
	/**
	 * The currently selected choice index.
	 */
	public int selectedOptionIndex = 0;
	
	/**
	 * Whether the activity is ready.
	 */
	public boolean ready = true;
	
	/**
	 * Listen for changes to the selection range.
	 */
	public RangeListener selectionListener = null;
	
	/**
	 * The menu item for the search view. Used to handle search collapse events.
	 */
	public MenuItem searchMenuItem = null;
	
	/**
	 * View for the submitted search.
	 */
	public SearchView searchView = null;

	/**
	 * True if the activity was created from saved state.
	 */
	public boolean hadSavedState = false;
	
	/**
	 * Search is suspended; collapsing the search view keeps the query.
	 */
	public boolean searchSuspended = false;
	
	/**
	 * Search box is actively displayed and searched list is being viewed.
	 */
	public boolean searchActive = false;
	
	
	/**
	 * Implement in subclasses to create a new data fragment.
	 */
	public abstract AbstractEntityListFragment<T> createFragment ();
	
	/**
	 * Set the search query and disable the search menu item.
	 * @param query the search query to be active
	 */
	public void setSearchQuery (String query) {
		// With searchMenuId at zero, onCreateOptionsMenu never wires the search item, so the fixed
		// query cannot be edited from the UI.
		searchMenuId = 0;
		searchQuery = query;
		searchActive = query != null; // a given query is the active one (getActiveQuery)
	}
	
	/**
	 * Register a custom choice resource. This is a string set to display a
	 * list of secondary options for the already selected range.
	 * @param menu Menu item ID of the choice dialog
	 * @param title Title resource ID of the dialog
	 * @param items String array resource ID of the item titles
	 * @param values String array resource ID of the item values
	 * @param choices String array resource ID of the alternate choices
	 */
	public void setChoiceSource (int menu, int title, int items, int values, int choices) {
		dialogMenuId = menu;
		dialogTitleResId = title;
		itemsResId = items;
		valuesResId = values;
		// The direct arrays take precedence in getItems and getValues, so they are cleared to make
		// the resource ids take effect.
		this.items = null;
		this.values = null;
		choicesResId = choices;
	}
	
	/**
	 * Register a custom choice source with directly set item titles and values.
	 * @param menu Menu item ID of the choice dialog
	 * @param title Title resource ID of the dialog
	 * @param items Item titles
	 * @param values Item values
	 * @param choices String array resource ID of the alternate choices
	 */
	public void setChoiceSource (int menu, int title, String[] items, String[] values, int choices) {
		dialogMenuId = menu;
		dialogTitleResId = title;
		this.items = items;
		this.values = values;
		// Resource ids are cleared so only the direct arrays supply titles and values.
		valuesResId = 0;
		itemsResId = 0;
		choicesResId = choices;
		
		AbstractEntityListFragment<T> dataFragment = fragment;
		if (dataFragment != null) {
			// If the fragment already exists, its request picks up the value at the current
			// selectedIndex at once.
			dataFragment.savedState.text = getSelectedValue();
		}
	}
	
	/**
	 * Return the search query string.
	 * @return The string to use for search queries.
	 */
	public String getActiveQuery () {
		// Yields the empty string, not null, while search is inactive, even if a query is stored.
		return searchActive ? searchQuery : "";
	}
	
	/**
	 * Return the selected value.
	 * @return Selected value
	 */
	public String getSelectedValue () {
		String[] selectedValues = getValues();
		// Null when no values are configured; otherwise the value at selectedIndex.
		if (selectedValues.length != 0) {
			return selectedValues[selectedIndex];
		} else {
			return null;
		}
	}
	
	/**
	 * Return the selected choice label.
	 * @return Selected label
	 */
	public String getSelectedLabel () {
		if (choicesResId != 0) {
			// setSelectedOptionIndex bounds the index by the length of this same array.
			return getResources().getStringArray(choicesResId)[selectedOptionIndex];
		}
		return null;
	}
	
	/**
	 * Set the selected list index directly.
	 * @param selectIndex Valid selection index
	 */
	public void setSelectedIndex (int selectIndex) {
		String[] selectedValues = getValues();
		// An index past the end, or any index while no values exist, is ignored and the previous
		// selection kept.
		if (selectedValues.length == 0 || selectIndex >= selectedValues.length) {
			return;
		}
		selectedIndex = selectIndex;
	}
	
	/**
	 * Set the selected choice index directly.
	 * @param optionIndex Valid option index
	 */
	public void setSelectedOptionIndex (int optionIndex) {
		// Ignored when no choice resource is set or the index is past the end of that array.
		if (choicesResId != 0 && optionIndex < getResources().getStringArray(choicesResId).length) {
			selectedOptionIndex = optionIndex;
		}
	}
	
	/**
	 * Override to control when it is appropriate to collapse the search bar.
	 * @return Whether to allow the search bar to collapse
	 */
	public boolean canCollapseSearch () {
		return true;
	}
	
	/**
	 * Return the item titles.
	 * @return Valid string array to display
	 */
	public final String[] getItems () {
		// Direct arrays win over resource ids. With neither, an empty array is returned, never
		// null.
		if (items != null) {
			return items;
		} else if (itemsResId != 0) {
			return getResources().getStringArray(itemsResId);
		}
		
		return new String[0];
	}
	
	/**
	 * Return the item values.
	 * @return Valid string array
	 */
	public final String[] getValues () {
		if (values != null) {
			return values;
		} else if (valuesResId != 0) {
			return getResources().getStringArray(valuesResId);
		}
		
		return new String[0];
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPreCreate () {
		setContentLayout(R.layout.activity_single_fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment itself. A new one is created
		// and added only when the container is empty, so two fragments never stack.
		fragment = (AbstractEntityListFragment<T>) fragmentManager
				.findFragmentById(R.id.fragmentContainer);

		if (fragment == null) {
			fragment = createFragment();
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragmentContainer, fragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * Layout hook for subclasses that build their own layout instead of the single list.
	 */
	public void setupLayout () {
	}

	/** The list's page and click listeners exist before subclasses' onPostLoad reads them. */
	@Override
	public void onPostLoad () {
		super.onPostLoad();
		activateScrollListener();
	}

	/**
	 * Show the first item unless the activity is restoring saved state.
	 */
	@Override
	public void onDeferredStart () {
		// When restoring, the list keeps its restored position instead of jumping to the first
		// item.
		if (!hadSavedState && autoShowEnabled) {
			goToFirstItem();
		}
	}
	
	@Override
	public androidx.appcompat.app.ActionBar setupActionBar() {
		androidx.appcompat.app.ActionBar actionBar = super.setupActionBar();

		if (actionBar != null) {
			titleView.setSelected(true);
			subtitleView.setSelected(true);

			// Tapping either the title or the subtitle scrolls the list to the top.
			subtitleView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scrollListToTop();
				}
			});

			titleView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scrollListToTop();
				}
			});
		}

		return actionBar;
	}
	
	/**
	 * Enable the scroll position and item click listeners.
	 */
	public void activateScrollListener () {
		// Both callbacks forward only while started is set. They read the external listeners at
		// call time, so those can be assigned or cleared after activation.
		itemClickListener = new BoundedTask<T>() {
			@Override
			public void updateRange (int min, int max) {
				// If the scroll listener is notified, immediately pass it to external listeners
				if (started) {
					BoundedTask<T> callback = externalScrollListener;
					if (callback != null) {
						callback.updateRange(min, max);
					}
				}
			}
		};
		
		fragment.setFetchRequestListener(itemClickListener);
		fragment.setItemClickListener(new ViewBinder<T>() {
			@Override
			public void bind(T item, View view) {
				if (started) {
					ViewBinder<T> listener = externalClickListener;
					if (listener != null) {
						listener.bind(item, view);
					}
				}
			}
		});
	}
	
	/**
	 * Return the list view wrapped by the fragment
	 * @return the ListView
	 */
	public ListView getListView () {
		ListFragment listFragment = fragment;
		listFragment.getListView();
		return listFragment.getListView();
	}
	
	/**
	 * Reset the adapter and return to the current position.
	 */
	public void scrollToTop () {
		// The first visible row is captured before resetting the adapter so the list can be
		// returned to the same row afterwards.
		int position = getListView().getFirstVisiblePosition();
		AbstractEntityListFragment<T> dataFragment = fragment;
		
		dataFragment.resetAdapter();
		dataFragment.scrollToPosition(position);
	}
	
	/**
	 * Return to the stored scroll position.
	 */
	public void restoreScrollPosition () {
		AbstractEntityListFragment<T> dataFragment = fragment;
		int first = dataFragment.scrollListener.positionObservable.position.firstVisible;
		// A stored index of zero or below restarts from the first item instead of restoring a
		// position.
		if (first <= 0) {
			goToFirstItem();
		} else {
			dataFragment.resetAdapter();
			fragment.scrollToPosition(first);
		}
	}
	
	/**
	 * Instantiate the menu items in the UI.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Extra items are wired only when menuResId is set. Each optional item is shown only when
		// its id is above zero.
		if (menuResId > 0) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(menuResId, menu);
			
			if (scrollToTopMenuId > 0) {
				MenuItem scrollToTopItem = menu.findItem(scrollToTopMenuId);
				scrollToTopItem.setVisible(true);
			}
			
			if (dialogMenuId > 0) {
				MenuItem dialogItem = menu.findItem(dialogMenuId);
				dialogItem.setVisible(true);
			}
			
			if (searchMenuId > 0) {
				searchMenuItem = menu.findItem(searchMenuId);
				searchView = (SearchView) searchMenuItem.getActionView();
				searchView.setIconifiedByDefault(false);
				searchView.setImeOptions(268435456);
				
				if (searchView != null) {
					searchMenuItem.setVisible(true);
					
					if (searchHintResId > 0) {
						searchView.setQueryHint(getString(searchHintResId));
					}
					
					searchMenuItem.setOnActionExpandListener(new SearchExpandListener(this));
					searchView.setOnFocusChangeListener(new SearchFocusListener(this));
					searchView.setOnQueryTextListener(new SearchQueryListener(this));
				}
			}
			
			super.onCreateOptionsMenu(menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		if (scrollToTopMenuId > 0 && item.getItemId() == scrollToTopMenuId) {
			scrollToTop();
			return true;
		} else if (dialogMenuId > 0 && item.getItemId() == dialogMenuId) {
			String[] itemsList = getItems();
			
			ChoiceDialogFragment dialogFragment = ChoiceDialogFragment
					.newInstanceFromArray(getString(dialogTitleResId), itemsList, (long) selectedIndex, null);
			dialogFragment.show(getSupportFragmentManager(), dialogTag);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// onCreate reads these keys back before onRestoreInstanceState runs, so the search fields
		// are already set there.
		outState.putSerializable("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchQuery", searchQuery);
		outState.putSerializable("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchActive", searchActive);
		outState.putSerializable("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchSuspended", searchSuspended);
	}
	
	@Override
	public void onRestoreInstanceState (Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		
		// There is currently an active search if a search query was posted and it was not interrupted
		if (hasSearchQuery() && !searchSuspended) {
			String query = searchQuery;
			// The query is put back into the box only if the menu item exists and actually
			// expands.
			if (searchMenuItem != null && searchMenuItem.expandActionView()) {
				searchView.setQuery(query, false);
			}
			
			// Expanding the search view can change the stored text; restore the query
			searchQuery = query;
		} else if (searchSuspended) {
			suspendSearch();
		}
	}
	
	@Override
	public void onCreate (Bundle bundle) {
		super.onCreate(bundle);
		
		// Restore any activity state
		hadSavedState = bundle != null;
		
		if (bundle != null) {
			// Missing keys give null for the query and false for both flags.
			searchQuery = bundle.getString("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchQuery");
			searchSuspended = bundle.getBoolean("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchSuspended");
			searchActive = bundle.getBoolean("com.selnenia.kace.common.ui.AbstractBaseListActivity.searchActive");
		}
	}
	
	@Override
	public void onDestroy () {
		
		super.onDestroy();
		
		// Help the GC by removing any backreferences
		fragment = null;
	}
	
	/**
	 * Return true if a valid search query is set.
	 * @return True if the query string is not empty.
	 */
	public boolean hasSearchQuery () {
		return searchQuery != null && searchQuery.length() > 0;
	}
	
	/**
	 * Check whether the current query is unsubmitted.
	 * @return True if a change requires re-submission
	 */
	public static boolean hasQueryChanged (AbstractBaseListActivity activity) {
		// A null query never counts as changed. Any other query counts as changed when it differs
		// from the last submitted one, including when nothing was submitted yet.
		if (activity.searchQuery != null &&
				(activity.submittedQuery == null || !activity.submittedQuery.equals(activity.searchQuery))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Called when the listener closes the choice dialog.
	 */
	@Override
	public void onCancelled (Bundle extras) {
	}
	
	/**
	 * Capture a change in the selection response dialog.
	 */
	@Override
	public void onChoiceSelected (long selectedItem, Bundle extras) {
		String[] selectedValues = getItems();
		
		// Bounded by the number of item titles; out-of-range picks are ignored.
		if (selectedItem < 0 || selectedItem >= selectedValues.length) {
			return;
		}
		
		// If the same item is selected twice, the alternate action is chosen
		if (selectedItem == selectedIndex && choicesResId != 0) {
			// Picking the current item again cycles the option. With 3 options, index 2 becomes (2
			// + 1) % 3 = 0.
			int options = getResources().getStringArray(choicesResId).length;
			setSelectedOptionIndex((selectedOptionIndex + 1) % options);
		}
		
		// Update the selected start position
		selectedIndex = (int) selectedItem;
		
		// Pushed to the fragment before the listener call and the scroll, so the reload uses the
		// new value.
		fragment.savedState.text = getSelectedValue();
		
		// Force the range listener to receive changes
		if (selectionListener != null) {
			selectionListener.onRangeChanged(selectedIndex, selectedOptionIndex);
		}
		
		ListView listView = getListView();
		int initialPosition = listView.getFirstVisiblePosition();
		
		// Already at the top, the list is reset in place. Otherwise the fragment's scroll and load
		// flags are cleared and the list scrolls smoothly back to row 0.
		if (initialPosition == 0) {
			goToFirstItem();
		} else {
			ListScrollObserver scrollObserver = fragment.scrollListener;
			if (scrollObserver != null) {
				scrollObserver.directionObservable.setDirection(false);
			}
			fragment.resetAdapter();
			fragment.loadingInProgress = true;
			fragment.scrollSpeedFast = false;
			fragment.scrolledToBottom = false;
			fragment.scrolledUpToTop = false;
			fragment.lastScrollDown = false;
			fragment.pendingPosition = 0;
			
			listView.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * If a list is selected, return to the first item in the list.
	 */
	public void goToFirstItem () {
		// Prepare the scroll listener before the view refreshes
		ListScrollObserver scrollObserver = fragment.scrollListener;
		if (scrollObserver != null) {
			scrollObserver.directionObservable.setDirection(false);
		}
		fragment.resetAdapter();
		fragment.scrollToPosition(0);
	}
	
	/**
	 * Move the list back to the selection.
	 */
	public void scrollListToTop () {
		AbstractEntityListFragment<T> dataFragment = fragment;
		
		// Nothing happens when there is no fragment or it is not visible.
		if (dataFragment == null || !dataFragment.isVisible()) {
			return;
		}
		
		ListView listView = getListView();
		
		// From far down, the list first jumps to row 10 so the animation covers at most ten rows.
		// For example, first visible row 250 jumps to 10 and then animates to 0.
		if (listView.getFirstVisiblePosition() > 10) {
			listView.setSelection(10);
		}
		
		listView.smoothScrollToPosition(0);
	}
	
	/**
	 * Suspend the search menu item.
	 */
	public void suspendSearch () {
		// Mark the search as suspended so that collapsing keeps the query.
		searchSuspended = true;
		if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
			searchMenuItem.collapseActionView();
		}
	}

	public void onSearchExpanded () {

	}

	public void onSearchCollapsed () {

	}

	public void restoreSearchState () {
		// Clearing the flag lets a later collapse clear the query again. A stored query is written
		// back into the re-expanded box.
		searchSuspended = false;

		// Re-open the search view with the stored query
		if (hasSearchQuery()) {
			if (searchMenuItem != null) {
				searchMenuItem.expandActionView();
				searchView.setQuery(searchQuery, false);
			}
		}
	}

	/**
	 * Set whether the search bar and related menu items are visible.
	 * 
	 * @param visible
	 *            the new visibility state of the search bar
	 */
	public void setSearchMenuItemsVisible(boolean visible) {
		Menu options = this.optionsMenu;
		// Before the menu exists there is nothing to update.
		if (options == null) {
			return;
		}

		// Each item is looked up by its id and skipped when the menu has no such item.
		MenuItem scrollToTop = options.findItem(this.scrollToTopMenuId);
		if (scrollToTop != null) {
			scrollToTop.setVisible(visible);
		}
		
		MenuItem choiceDialog = options.findItem(this.dialogMenuId);
		if (choiceDialog != null) {
			choiceDialog.setVisible(visible);
		}
		
		MenuItem searchMenu = options.findItem(this.searchMenuId);
		if (searchMenu != null) {
			searchMenu.setVisible(visible);
		}
	}
}
