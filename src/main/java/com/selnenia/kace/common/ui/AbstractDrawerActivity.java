package com.selnenia.kace.common.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.DatePickerView;
import com.selnenia.kace.k1mobile.ui.TimePickerView;
import com.kace.k1mobile.R;

import app.callback.NavigationController;
import app.model2.AccessPermissions;
import app.model2.TimeOfDay;
import app.ui.AbstractActionBarActivity;
import app.ui.BackClickListener;
import app.ui.NavigationClickListener;
import app.ui.ToolbarHolder;
import app.util.NavSection;


import j1.InputValueContext;

import events.TimeFieldFocusEvent;
import events.DatePickerDismissEvent;
import events.DatePickerRequestEvent;
import events.PickerHideEvent;
import events.ShowEventA;
import events.ShowEventB;
import events.TimePickerRequestEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <tt>Activity</tt> displaying a DrawerLayout. Subclasses set their content with
 * {@link #setContentLayout(int)}. If an instance of this class is started manually, rather
 * than in response to a navigation selection, an {@link android.content.Intent} Extra may be
 * provided with a key of {@link #EXTRA_DRAWER_INDICATOR_ENABLED} and a <tt>boolean</tt> value
 * indicating whether to enable the toolbar drawer indicator.
 */
public abstract class AbstractDrawerActivity extends AbstractActionBarActivity {
	/**
	 * Key under which appState is written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String APPSTATE = AbstractDrawerActivity.class.getName() + ".AppState";
	/**
	 * Delay in milliseconds before a requested date or time picker is shown, after the keyboard
	 * has been asked to hide.
	 */
	private static final int HIDE_DELAY = 150;
	public static final String EXTRA_DRAWER_INDICATOR_ENABLED =
			AbstractDrawerActivity.class.getName() + ".DrawerIndicatorEnabled";
	public DrawerLayout drawerLayout;
	public ActivityDrawerToggle drawerToggle;

	public View innerView;
	public boolean drawerEnabled = false;
	public NavigationAdapter navigationAdapter;
	/** Handler to post delayed Runnable for DatePicker creation. */
	public Handler datePickerHandler = null;
	/** Handler to post delayed Runnable for TimePicker creation. */
	public Handler timePickerHandler = null;

	/** Application state must be persisted across orientation changes. */
	public AppState appState = new AppState();

	/** Handle to the {@link android.view.Menu} associated with this Activity. */
	public Menu optionsMenu;

	/** Holds a navigation item's section, title and icons. */
	public class NavigationItem {
		public NavSection section;
		public String title;
		public int titleRes;
		public int iconRes;
		public int selectedIconRes;

		public NavigationItem(NavSection section, String title, int iconRes,
				int selectedIconRes) {
			this.section = section;
			this.titleRes = 0;
			this.title = title;
			this.iconRes = iconRes;
			this.selectedIconRes = selectedIconRes;
		}

		public NavigationItem(NavSection section, int titleRes, int iconRes, int selectedIconRes) {
			this.section = section;
			this.titleRes = titleRes;
			this.iconRes = iconRes;
			this.selectedIconRes = selectedIconRes;
			this.title = null;
		}
	}

	/**
	 * Holder defining a subset of the Drawer view hierarchy supporting injection on construction.
	 */
	public class DrawerHolder {
		@BindView(R.id.content_frame) public FrameLayout mContentFrameView;
		@BindView(R.id.inner_frame) public FrameLayout mInnerFrame;
		@BindView(R.id.keyboard_view) public FrameLayout mCustomPickerView;
		@BindView(R.id.drawer_view) public RelativeLayout mDrawerView;
		@BindView(R.id.list_slider_menu) public ListView mDrawerListView;

		public DrawerHolder(final View view) {
			// Binds the fields annotated above from the given view.
			ButterKnife.bind(this, view);
		}
	}

	/** Holder for the <tt>Drawer</tt> view widgets implementing the ViewHolder pattern. */
	public DrawerHolder drawerHolder;
	public ToolbarHolder toolbarHolder;

	/**
	 * View holder for the navigation <tt>ListView</tt> widgets that implements the
	 * ViewHolder pattern.
	 */
	public class NavigationListItemViewHolder {
		@BindView(R.id.nav_title) public TextView navigationTitle;
		@BindView(R.id.nav_icon) public ImageView navigationIcon;

		public NavigationListItemViewHolder(final View view) {
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * Sets a Navigation Controller object to be referenced.
	 * @param controller - an object extending NavigationController
	 */
	public void setNavigationController(NavigationController controller) {
		// The controller is replaced only when one is already set.
		if (navigationController != null) {
			navigationController = controller;
		}
	}

	public NavigationController navigationController;

	/**
	 * Describes the current slide state, including offset value and hidden menu items, if slid.
	 * This object should be overwritten if any new field should persist across orientation change.
	 */
	public static class AppState implements Serializable {
		public boolean indicatorEnabled = false;
		public float slideOffset = 0;
		public boolean contentSlid = false;
		public CharSequence title = "";
		/** Subtitle visibility saved while the drawer is open. */
		public int subtitleVisibility = View.VISIBLE;
		public int flags = ActionBar.DISPLAY_SHOW_TITLE;
		public List<Integer> hiddenMenuIds = new ArrayList<>();
	}

	/**
	 * Performs configuration of the <tt>Drawer</tt> and its widgets and sets the supplied view as
	 * the contents of Activity.
	 * @param contentId A layout resource for the inner <tt>Drawer</tt> view.
	 * @return A reference to the inner <tt>Drawer</tt> layout, ready to be populated.
	 */
	public View setContentLayout(final int contentId) {
		// Set first. Configuration, menu, resume and post-create callbacks only touch the drawer
		// when this flag is true.
		drawerEnabled = true;

		LinearLayout outerView =
				(LinearLayout) (getLayoutInflater().inflate(R.layout.drawer_layout, null));
		drawerLayout = (DrawerLayout) outerView.findViewById(R.id.drawer_layout_widget);
		// The holder is bound from drawerLayout, so every id it binds must lie inside
		// drawer_layout_widget.
		drawerHolder = new DrawerHolder(drawerLayout);
		// The content is attached to mInnerFrame. wrapInScrollView and closeCustomPicker later
		// move this same frame in and out of a ScrollView.
		innerView = getLayoutInflater().inflate(contentId, drawerHolder.mInnerFrame, true);
		setContentView(outerView);
		setupActionBar();

		setupNavigationItems();

		// Created after setupNavigationItems. The item click listener reads this field when an
		// item is tapped.
		navigationController = new NavigationController(this);

		drawerHolder.mDrawerListView.setOnItemClickListener(new DrawerItemClickListener());

		drawerToggle =
				new ActivityDrawerToggle(this, this, drawerLayout, findToolbar(),
						R.string.app_name, R.string.app_name);

		drawerToggle.setToolbarNavigationClickListener(new BackClickListener(this));

		// Apply the saved drawer indicator state.
		boolean indicatorEnabled = appState.indicatorEnabled;
		if (indicatorEnabled != drawerToggle.isDrawerIndicatorEnabled()) {
			Drawable indicator;
			int contentDescRes;
			// The content description describes the next action: "close" while the start drawer is
			// open, otherwise "open".
			if (indicatorEnabled) {
				indicator = drawerToggle.slider;
				contentDescRes = drawerToggle.drawerLayout.isDrawerOpen(Gravity.START)
						? drawerToggle.closeDrawerContentDescRes
						: drawerToggle.openDrawerContentDescRes;
			} else {
				// With the indicator off, the toolbar shows the theme's up arrow and gets no
				// content description.
				indicator = drawerToggle.homeAsUpIndicator;
				contentDescRes = 0;
			}
			drawerToggle.setActionBarUpIndicator(indicator, contentDescRes);
			drawerToggle.setDrawerIndicatorEnabled(indicatorEnabled);
		}

		// Register the toggle as a drawer listener.
		if (drawerToggle != null) {
			drawerLayout.addDrawerListener(drawerToggle);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		return innerView;
	}

	/**
	 * Initialize the list of navigation items
	 */
	public void setupNavigationItems() {
		AccessPermissions.AccessLevel none = AccessPermissions.AccessLevel.Hide;
		// The order of additions here is the order of rows in the drawer. Home is always the first
		// row.
		List<NavigationItem> navigationItems = new ArrayList<>();
		// Always add Home Section
		navigationItems.add(
				new NavigationItem(
						NavSection.HOME,
						R.string.menu_home,
						R.drawable.ic_home_nd,
						R.drawable.ic_home_on));

		// Add Inventory Section
		loadSettings();
		if (monitoringAllowed) {
			loadSettings();
			if (machinesState != none) {
				navigationItems.add(
						new NavigationItem(
								NavSection.INVENTORY,
								R.string.inventory_home_title,
								R.drawable.ic_inventory_nd,
								R.drawable.ic_inventory_on));
			}
		}

		// Add Install Section
		loadSettings();
		if (monitoringAllowed) {
			loadSettings();
			if (miState != none) {
				navigationItems.add(
						new NavigationItem(
								NavSection.INSTALL,
								R.string.install_home_title,
								R.drawable.ic_install_nd,
								R.drawable.ic_install_on));
			}
		}

		// Add SD Section
		loadSettings();
		if (queuesState != none) {
			navigationItems.add(
					new NavigationItem(
							NavSection.SERVICE_DESK,
							K1MobileApplication.navigationTitles.title,
							R.drawable.ic_sd_nd,
							R.drawable.ic_sd_on));
		}

		// Add KB Section
		loadSettings();
		if (kbArticleState != none) {
			navigationItems.add(
					new NavigationItem(
							NavSection.KNOWLEDGE_BASE,
							R.string.knowledge_base_articles_activity_title,
							R.drawable.ic_kb_nd,
							R.drawable.ic_kb_on));
		}

		// Add User Notifications Section
		if (supportsScripts && monitoringAllowed) {
			navigationItems.add(
					new NavigationItem(
							NavSection.USER_NOTIFICATION,
							R.string.user_notifications_title,
							R.drawable.ic_user_notifications_nd,
							R.drawable.ic_user_notifications_on));
		}

		// Add Alerts Section
		if (isAlertsEnabled()) {
			navigationItems.add(
					new NavigationItem(
							NavSection.ALERT,
							R.string.alerts_title,
							R.drawable.ic_alerts_nd,
							R.drawable.ic_alerts_on));
		}

		// Add Scripts Section
		if (isScriptsEnabled()) {
			navigationItems.add(
					new NavigationItem(
							NavSection.SCRIPT,
							R.string.scripts_title,
							R.drawable.ic_scripts_nd,
							R.drawable.ic_scripts_on));
		}

		// Add Assets Section
		loadSettings();
		// Assets appear only when machines are supported and assets are not hidden.
		if (hasMachinesSupport && assetsState != none) {
			navigationItems.add(
					new NavigationItem(
							NavSection.ASSETS,
							R.string.assets_home_title,
							R.drawable.icon_home_assets,
							R.drawable.icon_home_assets));
		}
		// Strip the Titles
		List<String> titles = new ArrayList<>();
		// Builds a title list parallel to navigationItems, index by index. A non-zero titleRes
		// wins, otherwise the plain title is used, as for the service desk entry.
		for (NavigationItem navigationItem : navigationItems) {
			titles.add(navigationItem.titleRes != 0
					? getResources().getString(navigationItem.titleRes) : navigationItem.title);
		}

		// Convert to array.
		String[] titleArray = titles.toArray(new String[titles.size()]);

		navigationAdapter = new NavigationAdapter(titleArray, navigationItems);

		drawerHolder.mDrawerListView.setAdapter(navigationAdapter);
		navigationAdapter.notifyDataSetChanged();
	}


	@Override
	public void onConfigurationChanged(final Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);
		if (drawerEnabled) {
			// The up indicator is re-read from the theme because a configuration change can change
			// the themed drawable.
			drawerToggle.homeAsUpIndicator = drawerToggle.activityDelegate.getThemeUpIndicator();
			drawerToggle.syncState();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// appState must be set before super.onCreate, because subclasses inflate the drawer from
		// their onCreate and setContentLayout reads appState.indicatorEnabled.
		if (savedInstanceState == null) {
			appState = new AppState();
			// A fresh start takes the indicator flag from the Intent extra and defaults to false.
			appState.indicatorEnabled = getIntent().getBooleanExtra(
					AbstractDrawerActivity.EXTRA_DRAWER_INDICATOR_ENABLED, false);
		} else {
			appState = (AppState) savedInstanceState.getSerializable(APPSTATE);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		if (drawerEnabled) {
			// The home button opens or closes the drawer only while the drawer indicator is shown.
			// Otherwise the superclass handles it.
			if (item != null && item.getItemId() == android.R.id.home
					&& drawerToggle.isDrawerIndicatorEnabled()) {
				drawerToggle.onOptionsItemSelected(item);
				handled = true;
			}
		}
		if (handled) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(final Bundle savedInstanceState,
			final PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);
		drawerToggle.syncState();
	}

	@Override
	public void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerEnabled) {
			drawerToggle.syncState();
		}
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		if (drawerEnabled && appState.contentSlid && drawerLayout != null) {
			// Posted so it runs after the pending layout pass, when the drawer view has a width to
			// scale the saved offset by.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					syncContentTranslation(AbstractDrawerActivity.this);
				}
			});
		}
	}

	/**
	 * Called back from the Options Menu immediately prior to being made visible to the user. Used
	 * to re-collapse menu items if the <tt>Drawer</tt> state is the collapsed state.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// While the content is slid, items collected by collapseMenuItems stay hidden each time
		// the menu is rebuilt.
		if (drawerEnabled && appState.contentSlid) {
			// Hide any menu items that we might have stored in the
			// hidden menu ids list.
			for (int i = 0; i < appState.hiddenMenuIds.size(); i++) {
				MenuItem menuItem = menu.findItem(appState.hiddenMenuIds.get(i));
				if (menuItem != null) {
					menuItem.setVisible(false);
				}
			}
		}
		return true;
	}

	/**
	 * Manually invalidate the DrawerView layout as a means of forcing refresh of the
	 * {@link ListView} before it is re-opened.
	 */
	@Override
	public void onMonitoringUpdated() {
		// Invalidate the drawer view as it may have changed.
		if (drawerHolder != null) {
			if (drawerHolder.mDrawerView != null) {
				drawerHolder.mDrawerView.invalidate();
			}
		}
	}

	/**
	 * Shows again the menu items hidden by {@link #collapseMenuItems()}.
	 */
	public void restoreMenuItems() {
		if (optionsMenu == null) {
			return;
		}
		// Show any menu items that we might have stored in the
		// hidden menu ids list.
		for (int i = 0; i < appState.hiddenMenuIds.size(); i++) {
			int hiddenMenuItemId = appState.hiddenMenuIds.get(i);

			MenuItem menuItem = optionsMenu.findItem(hiddenMenuItemId);
			if (menuItem != null) {
				menuItem.setVisible(true);
			}
		}
	}

	/**
	 * Instruct the menu item to collapse the menu in the setting the {@link View} value for that
	 * <tt>MenuItem</tt> to false. Does not collapse menu items for Home, Settings, Help and Log
	 * out.
	 */
	public void collapseMenuItems() {
		if (optionsMenu == null) {
			return;
		}
		// Clear any old values from before
		appState.hiddenMenuIds.clear();
		// Collapse the Action Bar MenuItems.
		for (int i = 0; i < optionsMenu.size(); i++) {
			MenuItem menuItem = optionsMenu.getItem(i);

			// Only act on items that are visible.
			if (menuItem.isVisible()) {
				// Items are kept by matching their displayed title against localized strings, so
				// an item whose title equals one of these strings is never hidden.
				String menuTitle = menuItem.getTitle().toString();

				// Don't hide certain menu items.
				if (!menuTitle.equals(getString(R.string.menu_home))
						&& !menuTitle.equals(getString(R.string.menu_settings))
						&& !menuTitle.equals(getString(R.string.menu_help))
						&& !menuTitle.equals(getString(R.string.menu_logout))) {
					// Save for later so we can re-show it
					appState.hiddenMenuIds.add(menuItem.getItemId());
					// Hide it! Hide it! Hide it! - OK? - Hide it.
					menuItem.setVisible(false);
				}
			}
		}
	}

	/**
	 * Hide the soft input keyboard. Used to dismiss the keyboard when showing the custom date and
	 * time pickers.
	 */
	public final void hideKeyboard() {
		final View target = this.getCurrentFocus();

		if (target != null) {
			InputMethodManager imm =
					(InputMethodManager) AbstractDrawerActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Without a focused view there is no window token, and the keyboard is left as is.
			imm.hideSoftInputFromWindow(target.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean showCustomPicker(final AbstractDrawerActivity activity,
			final int layoutId) {
		if (activity.drawerHolder.mCustomPickerView != null) {
			// Any picker already open is closed first so its layout and scroll wrapper are removed
			// before the new layout is inflated into the same frame.
			activity.closeCustomPicker();
			activity.drawerHolder.mCustomPickerView.setVisibility(View.VISIBLE);
			activity.getLayoutInflater()
					.inflate(layoutId, activity.drawerHolder.mCustomPickerView, true);

			// The inflated picker layout must contain a close_picker view.
			ImageView pickerClose =
					(ImageView) activity.drawerHolder.mCustomPickerView
							.findViewById(R.id.close_picker);
			pickerClose.setOnClickListener(new NavigationClickListener(activity));
			return true;
		}
		return false;
	}

	/**
	 * Returns whether the custom picker view is currently visible.
	 */
	public boolean isCustomPickerShown() {
		return (drawerHolder != null
				&& (drawerHolder.mCustomPickerView != null && drawerHolder.mCustomPickerView
						.getVisibility() == View.VISIBLE));
	}

	/**
	 * Wraps the application content in an additional ScrollView and scrolls the content so that
	 * the field located at the specified position is visible.
	 * @param focusTarget - contains sub-view position information and desired offset
	 */
	public static void wrapInScrollView(final AbstractDrawerActivity activity,
			final InputValueContext focusTarget) {
		// If the location of elements in the fragment is not known, do
		// not continue.
		if (focusTarget == null
				|| focusTarget.position == Integer.MIN_VALUE
				|| focusTarget.position < 0
				|| focusTarget.offset == Integer.MIN_VALUE
				|| focusTarget.offset < 0) {
			return;
		}

		// Create a new scroll view parent
		ScrollView scrollView = new ScrollView(activity);
		// closeCustomPicker finds this wrapper by this id to undo the wrapping.
		scrollView.setId(R.id.scroll_content_frame);
		ViewGroup.MarginLayoutParams params =
				new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(params);
		// Remove the original content view child
		activity.drawerHolder.mContentFrameView.removeView(activity.drawerHolder.mInnerFrame);
		// Add the content back in the scroll view
		scrollView.addView(activity.drawerHolder.mInnerFrame);
		// Add the scroll view as parent of the current content
		activity.drawerHolder.mContentFrameView.addView(scrollView);
		// Scroll the content so that the focus is visible
		Handler handler = new Handler();
		// Posted so scrolling runs after the new hierarchy has been laid out.
		handler.post(new ScrollToTargetRunnable(activity, scrollView, focusTarget));
	}

	/**
	 * Re-applies the saved slide offset to the content frame and brings the drawer view to the
	 * front.
	 */
	public static void syncContentTranslation(final AbstractDrawerActivity activity) {
		// Example: a slideOffset of 0.5 with a 600 px drawer view shifts the content 300 px.
		activity.drawerHolder.mContentFrameView.setTranslationX(
				activity.appState.slideOffset * activity.drawerHolder.mDrawerView.getWidth());
		activity.drawerLayout.bringChildToFront(activity.drawerHolder.mDrawerView);
		activity.drawerLayout.requestLayout();
	}

	/**
	 * Removes the custom picker and restores the original content view hierarchy.
	 * @return {@code true} if a custom picker was shown.
	 */
	public final boolean closeCustomPicker() {
		if (isCustomPickerShown()) {
			ScrollView scrollView = (ScrollView) drawerHolder.mContentFrameView.findViewById(R.id.scroll_content_frame);

			// Without a wrapping scroll view there is nothing to restore.
			if(scrollView != null) {
				// The ScrollView is emptied first to detach mInnerFrame before it is re-added directly
				// under the content frame.
				scrollView.removeAllViews();
				drawerHolder.mContentFrameView.removeAllViews();
				drawerHolder.mContentFrameView.addView(drawerHolder.mInnerFrame);
			}
			drawerHolder.mCustomPickerView.removeAllViews();
			drawerHolder.mCustomPickerView.setVisibility(View.GONE);

			// Emit event.
			EventBus.getDefault().post(new PickerHideEvent());

			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (!closeCustomPicker()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		datePickerHandler = null;
		timePickerHandler = null;
	}

	public void onEvent(final ShowEventA event) {
		closeCustomPicker();
	}

	public void onEvent(final ShowEventB event) {
		closeCustomPicker();
	}

	/**
	 * Shows the date picker after a short delay.
	 */
	public void onEvent(final DatePickerRequestEvent event) {
		hideKeyboard();
		// A non-null handler means a picker is already pending, so repeated requests within the
		// delay are ignored.
		if (datePickerHandler == null) {
			datePickerHandler = new Handler();
			datePickerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!showCustomPicker(AbstractDrawerActivity.this, R.layout.view_date_picker)) {
						return;
					}

					wrapInScrollView(AbstractDrawerActivity.this, event.scrollTarget);

					DatePickerView datePicker =
							(DatePickerView) drawerHolder.mCustomPickerView.findViewById(R.id.date_picker);

					// Set the date to the currently set date.
					Date date = event.date;
					if (date != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						// Calendar.MONTH is zero-based and is passed through unchanged.
						datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), datePicker.onDateChangedListener);
					}

					// Emit event.
					EventBus.getDefault().post(new DatePickerDismissEvent());

					// Cleared once the picker is shown, so the next request can schedule another
					// one.
					datePickerHandler = null;
				}
			}, HIDE_DELAY);
		}
	}

	/**
	 * Shows the time picker after a short delay.
	 */
	public void onEvent(final TimePickerRequestEvent event) {
		hideKeyboard();
		if (timePickerHandler == null) {
			timePickerHandler = new Handler();
			timePickerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!showCustomPicker(AbstractDrawerActivity.this, R.layout.view_time_picker)) {
						return;
					}

					wrapInScrollView(AbstractDrawerActivity.this, event.scrollTarget);

					TimePickerView timePicker =
							(TimePickerView) drawerHolder.mCustomPickerView.findViewById(R.id.time_picker);

					// Set the time to the currently set time, if it is valid.
					TimeOfDay time = event.time;
					if (time != null) {
						int hour = time.hour;
						// Only a time in the range 00:00 to 23:59 is applied. Other values leave
						// the picker's defaults.
						if (hour >= 0 && hour < 24 && time.minute >= 0 && time.minute < 60) {
							timePicker.timeChangeCallback = time;
							timePicker.setCurrentHour(hour);
							timePicker.setCurrentMinute(time.minute);
						}
					}

					// Emit event.
					EventBus.getDefault().post(new TimeFieldFocusEvent());

					timePickerHandler = null;
				}
			}, HIDE_DELAY);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(APPSTATE, appState);
	}

	/**
	 * Set the visibility of a specific menu item.
	 * @param menuResId - Android menu resource id; check R.menu class for values.
	 * @param visible - true means visible, false means invisible.
	 */
	public void setMenuItemVisible(final int menuResId, final boolean visible) {
		if (optionsMenu == null) {
			return;
		}

		MenuItem menuItem = optionsMenu.findItem(menuResId);
		if (menuItem == null) {
			return;
		}

		menuItem.setVisible(visible);
	}

	/**
	 * Listener attached to each item in the navigation fly out, your actions happen here.
	 */
	public class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final android.widget.AdapterView<?> av, final View view,
				final int position, final long id) {
			// The id is the section code from NavigationAdapter.getItemId, not the row position,
			// so rows map to sections whatever their order.
			navigationController.navigateTo(NavSection.fromCode(id));
			drawerLayout.closeDrawers();
		}
	}

	/** Array adapter for the navigation list. */
	public class NavigationAdapter extends ArrayAdapter<String> {

		public List<NavigationItem> items;
		public List<View> views;

		public NavigationAdapter(String[] values, List<NavigationItem> items) {
			super(AbstractDrawerActivity.this,
					0,
					values);
			this.items = items;
			views = new ArrayList<>(items.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			NavigationListItemViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.navigation_list_item, null);

				holder = new NavigationListItemViewHolder(view);
				view.setTag(holder);

				// Each view newly inflated by the list is recorded at its row's position.
				views.add(position, view);
			} else {
				view = convertView;
				holder = (NavigationListItemViewHolder) view.getTag();
			}

			// Titles come from the array passed to the constructor and are matched to items by the
			// same index.
			final String item = getItem(position);

			holder.navigationTitle.setText(item);

			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed},
					getDrawable(items.get(position).selectedIconRes));
			// The empty state set matches every state, so it must be added after the pressed
			// state. A StateListDrawable uses the first state that matches.
			stateListDrawable.addState(new int[0], getDrawable(items.get(position).iconRes));
			holder.navigationIcon.setImageDrawable(stateListDrawable);

			return view;
		}

		@Override
		public long getItemId( final int position ) {
			// The click listener turns this value back into a section with NavSection.fromCode.
			return items.get(position).section.code;
		}

	}

}
