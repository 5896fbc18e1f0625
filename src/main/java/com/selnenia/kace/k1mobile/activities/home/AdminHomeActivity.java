/*
 * Builds the administrator home screen: onCreate reads each section's access level, adds a grid
 * button for each section the user may see and the server supports, and fills a paged area with
 * service desk and recent-machine fragments. addDashboardButton places the buttons, wrapping them
 * into rows by a columnCount chosen from screen width and orientation. A NewTicketSupport created
 * late in onCreate enables the create-ticket button once writable queues are known, and
 * getFragments hands it to the service desk fragments. The toolbar search view changes its hint
 * and target screen with the pager's page, and the alerts badge follows the stored per-user alert
 * count on resume and on monitoring updates.
 */
package com.selnenia.kace.k1mobile.activities.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesActivityMD;
import com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity;
import com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.installs.AllManagedInstallsMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.inventory.AllMachinesMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchGlobalActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchMachinesActivity;
import com.selnenia.kace.k1mobile.activities.search.SearchTicketsActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.AllKnowledgeBaseArticlesMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.fragments.inventory.RecentMachinesFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.AdminServiceDeskHomeFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.RecentTicketsFragment;
import com.kace.k1mobile.R;

import app.api.ApiService;
import app.home.HomeBaseActivity;
import app.model2.AccessPermissions;
import app.model2.AppSettings;
import app.model2.NamedPatternSet;
import app.model2.PatternFilter;
import app.prefs.AccountManager;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.ticket.support.DashboardSupport;
import app.ticket.support.NewTicketSupport;
import app.ui.AbstractBaseActivity;
import app.ui.PageIndicatorListener;
import app.ui.ToolbarHolder;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * The activity that displays the Admin home page of the app. Responsible for showing recent items,
 * admin dashboard buttons and widgets and hosting the home pager.
 */
public class AdminHomeActivity extends HomeBaseActivity implements QueuePatternDialogFragment
	.OnPatternSelectedListener {

	@BindView(R.id.dots) public LinearLayout mViewPagerDots;
	@BindView(R.id.action_grid) public LinearLayout mActionGrid;
	@BindView(R.id.screen_home_admin) public LinearLayout mRootLayout;
	@BindView(R.id.detail_pane) public LinearLayout mDetailPane;
	@BindView(R.id.pager) public ViewPager mViewPager;
	public AdminServiceDeskHomeFragment adminDeskFragment;
	public EndUserServiceDeskHomeFragment endUserDeskFragment;
	public RecentMachinesFragment recentMachinesFragment;
	public RecentTicketsFragment recentTicketsFragment;
	public SearchView searchView;
	/**
	 * Set to true in onStart and cleared after a search screen is launched, so later submits
	 * return false until the activity starts again.
	 */
	public boolean queryPending = false;
	/**
	 * Stays null until onCreate builds it, after all dashboard buttons exist; the create-ticket
	 * click handler and onSelected read this field when they run.
	 */
	public NewTicketSupport ticketHandler = null;

	/**
	 * These access levels are filled in onCreate and then decide which buttons, pager pages and
	 * polling are used.
	 */
	public AccessPermissions.AccessLevel serviceDeskState;
	public AccessPermissions.AccessLevel machinesState2;
	public AccessPermissions.AccessLevel installsState;
	public AccessPermissions.AccessLevel knowledgeBaseState;
	public AccessPermissions.AccessLevel assetsState;
	public AccessPermissions.AccessLevel monitoringAlertsState2;

	/**
	 * Each button field stays null when its section is not shown, and later code checks for null
	 * before touching it.
	 */
	public FrameLayout installsButton = null;
	public FrameLayout serviceDeskButton = null;
	public FrameLayout notificationsButton = null;
	public FrameLayout alertsButton = null;
	public FrameLayout createTicketButton = null;
	public ImageView installsIcon = null;
	/**
	 * Created only together with the alerts button, so onResume and onMonitoringUpdated skip the
	 * badge when alerts are not shown.
	 */
	public ToolbarHolder alertsBadge = null;
	/**
	 * Set in onCreate to the service desk button's second child, and later updated by onEvent with
	 * the settings title.
	 */
	public TextView serviceDeskTitle = null;

	/**
	 * Counts the buttons added so far; addDashboardButton derives the row of the next button from
	 * it.
	 */
	public int buttonCount = 0;
	/**
	 * Number of buttons per grid row; onCreate sets it from screen width and orientation before
	 * any button is added.
	 */
	public int columnCount = 2;

	/** Returns the fragments shown in the home pager, creating them on first use. **/
	public ArrayList<Fragment> getFragments() {
		// The returned list is rebuilt on every call, but the fragments are cached in fields, so
		// each call yields the same instances in the same order. The pager adapter calls this for
		// its pages (its count is fixed in onCreate) and relies on that. The order also decides which search
		// setSearchForPage attaches to each page index.
		ArrayList<Fragment> fragments = new ArrayList<>();

		if (serviceDeskState != AccessPermissions.AccessLevel.Hide) {
			// With active cached agent settings the pager gets a single end-user service desk
			// page; otherwise it gets the admin service desk page followed by recent tickets.
			if (!!K1MobileApplication.sessionStore.getCachedAgentSettings().active) {
				if (endUserDeskFragment == null) {
					endUserDeskFragment = new EndUserServiceDeskHomeFragment();
					endUserDeskFragment.ticketCreator = ticketHandler;
				}
				fragments.add(endUserDeskFragment);
			} else {
				if (adminDeskFragment == null) {
					adminDeskFragment = new AdminServiceDeskHomeFragment();
					adminDeskFragment.ticketCreator = ticketHandler;
				}
				fragments.add(adminDeskFragment);

				if (recentTicketsFragment == null)
					recentTicketsFragment = new RecentTicketsFragment();
				fragments.add(recentTicketsFragment);
			}
		}
		// Recent machines always comes last, after whichever service desk pages were added.
		if (machinesState2 != AccessPermissions.AccessLevel.Hide) {
			if (recentMachinesFragment == null)
				recentMachinesFragment = new RecentMachinesFragment();
			fragments.add(recentMachinesFragment);
		}

		return fragments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning here skips setContentLayout and ButterKnife binding, so the bound views and
		// every button field stay null.
		if (K1MobileApplication.dataStore == null) {
			return;
		}
		boolean isActiveKbox = K1MobileApplication.dataStore.active;

		int screenWidth = getResources().getConfiguration().screenWidthDp;

		// Widths above 600dp pick the tablet layout; for example a 720dp wide screen gets
		// activity_home_tablet and a 400dp phone gets activity_home.
		int setContentView = screenWidth > 600 ? R.layout.activity_home_tablet : R.layout
			.activity_home;
		View layout = setContentLayout(setContentView);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		drawerToggle.setDrawerIndicatorEnabled(true);

		// Binding against both the decor view and the inflated content covers views in either
		// tree.
		ButterKnife.bind(this, getWindow().getDecorView());
		ButterKnife.bind(this, layout);

		int screenHeight = getResources().getConfiguration().screenHeightDp;
		// On tablets the action grid and detail pane are laid side by side in landscape and
		// stacked in portrait, each given zero size along the root's orientation so its share is
		// set by the layout rather than by its content.
		if (screenWidth > 600) {
			LayoutParams actionParams = mActionGrid.getLayoutParams();
			LayoutParams detailParams = mDetailPane.getLayoutParams();
			if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
				mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
				actionParams.height = LayoutParams.MATCH_PARENT;
				actionParams.width = 0;
				detailParams.height = LayoutParams.MATCH_PARENT;
				detailParams.width = 0;
				// Tablet landscape keeps 2 columns because the grid holds only part of the width;
				// tablet portrait uses 4.
				columnCount = 2;
			} else {
				mRootLayout.setOrientation(LinearLayout.VERTICAL);
				actionParams.height = 0;
				actionParams.width = LayoutParams.MATCH_PARENT;
				detailParams.height = 0;
				detailParams.width = LayoutParams.MATCH_PARENT;
				columnCount = 4;
			}
			mActionGrid.setLayoutParams(actionParams);
			mDetailPane.setLayoutParams(detailParams);
		} else {
			int orientation = getResources().getConfiguration().orientation;
			// Phones use 4 columns in landscape and 2 in portrait.
			columnCount = orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
		}
		boolean hasAlerts = false;
		boolean hasNotifications = false;
		// The alerts and notifications buttons each need a server version at or above its own
		// threshold from getServerVersion.
		if (getServerVersion() >= 3) {
			hasAlerts = true;
		}
		if (getServerVersion() >= 17) {
			hasNotifications = true;
		}
		PackageManager packageManager = getPackageManager();

		// Look up the access level of each section.
		AccessPermissions permissions = AccessPermissions.getInstance();
		// An active appliance reads the user-portal permission keys for service desk and knowledge
		// base; otherwise the admin keys are used.
		serviceDeskState = isActiveKbox ? permissions.getAccess("helpdesk_USERPORTAL")
			: permissions.getAccess("queues");
		knowledgeBaseState = isActiveKbox ? AccessPermissions.getInstance().getAccess
			("kbarticle_USERPORTAL") : AccessPermissions.getInstance().getAccess("kbarticle");
		machinesState2 = AccessPermissions.getInstance().getAccess("machines");
		AccessPermissions.getInstance().getAccess("meta");
		installsState = AccessPermissions.getInstance().getAccess("mi");
		assetsState = AccessPermissions.getInstance().getAccess("assets");
		monitoringAlertsState2 = AccessPermissions.getInstance().getAccess("monitoringalerts");
		AccessPermissions.AccessLevel scriptState = AccessPermissions.getInstance().getAccess("script");

		// create the service desk button
		if (serviceDeskState != AccessPermissions.AccessLevel.Hide) {
			serviceDeskButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_servicedesk, R.string.service_desk_home_title, R.id
				.home_service_desk_button);
			serviceDeskButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					ApiService service = K1MobileApplication.sessionStore;
					if (service != null) {
						// The session store's active flag picks the screen: when active the
						// end-user home opens, otherwise the service desk home.
						boolean isAdmin = !service.getCachedAgentSettings().active;
						base.startActivity(!isAdmin ? new Intent(base, EndUserHomeActivity.class) :
							new Intent(base, ServiceDeskHomeActivity
							.class));
					}
				}
			});
			// Kept so onEvent can later replace the label with the title from AppSettings.
			serviceDeskTitle = (TextView) serviceDeskButton.getChildAt(1);
		}
		// create the knowledge base button
		if (knowledgeBaseState != AccessPermissions.AccessLevel.Hide && isActiveKbox) {
			FrameLayout knowledgeBaseButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_knowledge_base, R.string.knowledge_base, R.id
				.home_knowledge_base_button);
			knowledgeBaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					Intent kbIntent = new Intent(base, AllKnowledgeBaseArticlesMasterDetailActivity
						.class);
					// The same article list opens here with popular set to false; the popular
					// button further down passes true.
					kbIntent.putExtra("popular", Boolean.FALSE);
					base.startActivity(kbIntent);
				}
			});
		}
		// create the inventory button
		if (machinesState2 != AccessPermissions.AccessLevel.Hide) {
			FrameLayout inventoryButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_inventory, R.string.inventory_home_title, R.id
				.home_inventory_button);
			inventoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					Intent dashboard = new Intent(base, AllMachinesMasterDetailActivity.class);
					base.startActivity(dashboard);
				}
			});
		}
		// create the installs button
		if (installsState != AccessPermissions.AccessLevel.Hide) {
			installsButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_actions, R.string.install_home_title, R.id
				.home_installs_button);
			installsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, AllManagedInstallsMasterDetailActivity
						.class));
				}
			});
			// The icon is looked up by the id addDashboardButton gives every icon, so onStart can
			// swap its drawable.
			installsIcon = (ImageView) installsButton.findViewById(53001);
		}

		if (hasNotifications && !isActiveKbox) {
			notificationsButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_user_notifications, R.string
				.user_notifications_home_title, R.id.home_user_notifications_button);
			notificationsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, UserNotificationsActivity.class));
				}
			});

			// Anchor view that carries the badge
			View badgeAnchor = new View(this);
			badgeAnchor.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
			notificationsButton.addView(badgeAnchor);
			badge = ToolbarHolder.attach(this, badgeAnchor);
			badge.setBadgePosition(2);
		}


		if (assetsState != AccessPermissions.AccessLevel.Hide) {
			FrameLayout assetButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_assets, R.string.assets_home_title, R.id
				.home_assets_button);
			assetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, AssetsHomeActivity.class));
				}
			});
		}

		if (scriptState != AccessPermissions.AccessLevel.Hide) {
			FrameLayout scriptButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_scripts, R.string.scripts_home_title, R.id
				.home_scripts_button);
			scriptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, ScriptSummariesActivity.class));
				}
			});
		}

		if (serviceDeskState != AccessPermissions.AccessLevel.Hide) {
			// create the create ticket button
			createTicketButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_create_ticket, R.string.create_ticket_home_title, R.id
				.home_create_ticket_button);
			// The button starts disabled and half transparent; the ticketHandler callback below
			// enables it once writable queues are known.
			createTicketButton.setEnabled(false);
			ImageView iconView = (ImageView) createTicketButton.findViewById(53001);
			iconView.setAlpha(0.5f);
			createTicketButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ticketHandler is read when the click happens, and by then onCreate has
					// assigned it further down.
					ticketHandler.prepareForAsset(null, null, 0L);
				}
			});
		}

		if (assetsState != AccessPermissions.AccessLevel.Hide && packageManager.hasSystemFeature
			(PackageManager.FEATURE_CAMERA)) {
			// create scan barcode button
			FrameLayout scanBarcodeButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_scan_barcode, R.string.scan_barcode_home_title, R.id
				.home_scan_barcode_button);
			scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					if (BarcodeScannerFragment.hasCameraPermission()) {
						base.startActivity(new Intent(base, ScanBarcodeActivity.class));
					} else {
						// Request code 13 is the one onRequestPermissionsResult handles to open
						// the scanner after the user grants the camera.
						BarcodeScannerFragment.requestCameraPermission(base, 13);
					}
				}
			});
		}

		if (isActiveKbox) {
			if (knowledgeBaseState != AccessPermissions.AccessLevel.Hide) {
				FrameLayout kbPopularButton = addDashboardButton(mActionGrid, R.drawable
					.home_dashboard_button_popular, R.string.knowledge_base_popular, R.id
					.home_popular_articles_button);
				kbPopularButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbstractBaseActivity base = AdminHomeActivity.this;
						Intent kbIntent = new Intent(base, AllKnowledgeBaseArticlesMasterDetailActivity.class);
						kbIntent.putExtra("popular", Boolean.TRUE);
						base.startActivity(kbIntent);
					}
				});
			}

			FrameLayout helpButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_help, R.string.menu_help, R.id.home_help_button);
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, HelpActivity.class));
				}
			});

			FrameLayout settingsButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_settings, R.string.settings_title, R.id
				.home_settings_button);
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractBaseActivity base = AdminHomeActivity.this;
					base.startActivity(new Intent(base, SettingsActivity.class));
				}
			});
		}

		if (hasAlerts && monitoringAlertsState2 != AccessPermissions.AccessLevel.Hide) {
			alertsButton = addDashboardButton(mActionGrid, R.drawable
				.home_dashboard_button_monitoring, R.string.monitoring_home_title, R.id
				.home_alerts_button);
			alertsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdminHomeActivity base = AdminHomeActivity.this;
					if (base.canOpenAlerts()) {
						base.startActivity(new Intent(base, AlertSummariesActivityMD.class));
					}
				}
			});

			// Anchor view that carries the badge
			View badgeAnchor = new View(this);
			badgeAnchor.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
			alertsButton.addView(badgeAnchor);
			alertsBadge = ToolbarHolder.attach(this, badgeAnchor);
			alertsBadge.setBadgePosition(2);
		}

		// The callback runs when the handler learns its queues; it enables the create-ticket
		// button and restores full opacity only if hasWritableQueues is true, otherwise it keeps
		// it disabled at half opacity.
		ticketHandler = new NewTicketSupport(this, null, new Runnable() {
			@Override
			public void run() {
				if (createTicketButton != null) {
					Boolean enabled = ticketHandler.hasWritableQueues();
					createTicketButton.setEnabled(enabled);
					ImageView iconView = (ImageView) createTicketButton.findViewById(53001);
					iconView.setAlpha(enabled ? 1 : 0.5f);
				}
			}
		});
		addListener(ticketHandler);

		// Dashboard support is registered unless the appliance is active and not strict.
		if (K1MobileApplication.dataStore.strict || !isActiveKbox) {
			addListener(new DashboardSupport(this));
		}

		if (mViewPager != null && mViewPagerDots != null) {
			// This first call to getFragments must stay after ticketHandler is created above, so
			// the service desk fragments receive a non-null handler. pageCount and the indicator
			// dots and the adapter's count are fixed here, as another user may sign in later.
			final int pageCount = getFragments().size();
			PageIndicatorListener pageIndicatorListener = new PageIndicatorListener(this,
				mViewPagerDots, pageCount);
			// Setting the offscreen limit to the page count keeps every page alive while the user
			// swipes, so the adapter's destroyItem is not reached by ordinary paging.
			mViewPager.setOffscreenPageLimit(pageCount);
			mViewPager.addOnPageChangeListener(pageIndicatorListener);
			// The indicator listener forwards page events to this delegate, which only reacts to
			// selection by retargeting the search view.
			pageIndicatorListener.delegate = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int index) {
				}

				@Override
				public void onPageSelected(int index) {
					if (searchView != null)
						setSearchForPage(index);
				}
			};
			// Pages are fragments from getFragments, added to and removed from the pager container
			// through separate fragment transactions.
			mViewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					final FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					transaction.remove((Fragment) object);
					transaction.commit();
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					// getFragments returns cached instances, so the same position always maps to
					// the same fragment.
					final Fragment fragment = getFragments().get(position);
					final FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction txn = fm.beginTransaction();
					txn.add(container.getId(), fragment);
					txn.commit();
					return fragment;
				}

				@Override
				public boolean isViewFromObject(View collection, Object object) {
					// A page matches a view only when that view is the fragment's own root view.
					return collection == ((Fragment) object).getView();
				}

				@Override
				public int getCount() {
					// The count captured in onCreate is returned even if access levels change
					// later.
					return pageCount;
				}
			});
		}
	}

	/**
	 * Receives {@link AppSettings} events and updates the service desk title while the activity
	 * is started.
	 *
	 * @param obj The settings
	 */
	public void onEvent(final AppSettings obj) {
		// Events are ignored while the activity is not started or when events are disabled
		// application-wide.
		if (started && K1MobileApplication.eventsEnabled) {
			if (serviceDeskTitle != null) {
				serviceDeskTitle.setText(obj.title);
			}
			refreshViews();
		}
	}

	/** {@inheritDoc} **/
	@Override
	public void onStart() {
		super.onStart();

		// A one-time notice is shown when the account manager reports upgraded settings.
		if (AccountManager.getInstance().isSettingsUpgraded()) {
			Resources resources = K1MobileApplication.appContext.getResources();
			final String msg = resources.getString(R.string.toast_2_2_settings_upgrade);
			Toast.makeText(K1MobileApplication.appContext, msg, Toast.LENGTH_SHORT).show();
		}
		// Re-arming here lets one search submit through per start of the activity.
		queryPending = true;

		if (installsIcon != null) {
			// Both choices passed to selectResId are the same drawable, so the installs icon is
			// reset to that image whatever the selection.
			int iconId = AppUtils.selectResId(R.drawable.home_dashboard_button_actions, R
					.drawable.home_dashboard_button_actions,
				2);
			Drawable icon = getDrawable(iconId);
			installsIcon.setImageDrawable(icon);
		}
	}

	@Override
	public void onMonitoringUpdated() {
		// A count above zero shows the badge with the count as text; zero hides it.
		if (alertsBadge != null) {
			long s0 = getAlertCount();
			if (s0 > 0) {
				alertsBadge.setText(getAlertCountText());
				alertsBadge.show();
			} else {
				alertsBadge.hide();
			}
		}
	}

	@Override
	public boolean isPollEnabled() {
		// Polling runs only when the service desk section is not hidden.
		return serviceDeskState != AccessPermissions.AccessLevel.Hide;
	}

	@Override
	public void refresh2() {
		super.refresh2();
		// The end-user fragment exists only when the pager was built with an active session, so
		// its tickets are refreshed only in that case.
		if (endUserDeskFragment != null) {
			endUserDeskFragment.refreshTickets();
		}
	}

	/** Adds the dashboard button to the grid. **/
	public FrameLayout addDashboardButton(LinearLayout layout, int icon, int text, int id) {
		// The row index is the integer quotient of buttonCount and columnCount; with 2 columns the
		// fifth button (buttonCount 4) goes to row 2, and rows are found again by using that index
		// as their view id.
		int row = buttonCount / columnCount;
		LinearLayout rowLayout = (LinearLayout) layout.findViewById(row);
		if (rowLayout == null) {
			rowLayout = new LinearLayout(this);
			rowLayout.setId(row);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Each new row gets zero height and weight 1, so all rows share the grid's height
			// equally.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1.0f));
			layout.addView(rowLayout);
		}

		final float scale = getResources().getDisplayMetrics().density;
		// Margins are given in density-independent units; at density 2.0 the icon's bottom gap is
		// 20 pixels and the label's top gap 80 pixels.
		int gap = (int) (10 * scale);
		int topGap = (int) (40 * scale);
		FrameLayout button = (FrameLayout) getLayoutInflater().inflate(R.layout
			.view_borderless_list_item, null);
		button.setId(id);
		// Zero width and weight 1 make every button in a row take an equal share of its width.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

		ImageView image = new ImageView(this);
		// Icons get id 53001 and labels 53002; onCreate and the ticket callback find the icon
		// through this id.
		image.setId(53001);
		image.setImageResource(icon);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams
			.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.bottomMargin = gap;
		image.setLayoutParams(params);
		button.addView(image);

		TextView textView = new TextView(this);
		textView.setId(53002);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams
			.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The large top margin pushes the centered label below the centered icon in the same
		// frame.
		textParams.topMargin = topGap;
		textView.setLayoutParams(textParams);
		button.addView(textView);

		rowLayout.addView(button);
		// Incrementing after placement keeps the next button's row computation in step with the
		// buttons already added.
		buttonCount++;
		return button;
	}

	/**
	 * Given a {@link ViewPager} index, determine which object to search
	 * for.
	 */
	public final void setSearchForPage(int index) {
		// Index 0 searches globally, 1 searches tickets and 2 searches machines; any other index
		// leaves the search view's hint and listener as they were.
		switch (index) {
			case 0:
				searchView.setQueryHint(getString(R.string.search_hint_global));
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Each listener launches its search screen only while queryPending is set,
						// then clears it so repeat submits are ignored.
						if (!queryPending) {
							return false;
						}
						Intent searchResults = new Intent(AdminHomeActivity.this,
								SearchGlobalActivity.class);
						searchResults.putExtra("query", query);
						startActivity(searchResults);
						queryPending = false;
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Returning false leaves text changes to the search view's default
						// handling.
						return false;
					}
				});
				break;
			case 1:
				searchView.setQueryHint(getString(R.string.search_hint_servicedesk));
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						if (!queryPending) {
							return false;
						}
						Intent searchResults = new Intent(AdminHomeActivity.this,
								SearchTicketsActivity.class);
						searchResults.putExtra("query", query);
						startActivity(searchResults);
						queryPending = false;
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});
				break;
			case 2:
				// The inventory hint is chosen between the computers and devices strings by
				// selectResId.
				int resId = AppUtils.selectResId(R.string.search_hint_inventory_computers, R
					.string.search_hint_inventory_devices, 2);
				searchView.setQueryHint(getString(resId));
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						if (!queryPending) {
							return false;
						}
						Intent searchResults = new Intent(AdminHomeActivity.this,
								SearchMachinesActivity.class);
						searchResults.putExtra("query", query);
						startActivity(searchResults);
						queryPending = false;
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});
				break;
			default:
				// NOOP
		}
	}

	/** {@inheritDoc} **/
	@Override
	public void onBackPressed() {
		// On any page after the first, back returns to the first page instead of leaving the
		// activity.
		if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
			mViewPager.setCurrentItem(0);
		} else {
			super.onBackPressed();
		}
	}

	/** {@inheritDoc} **/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The home menu is inflated before the base class adds its own items, so the search and
		// home items are found below.
		getMenuInflater().inflate(R.menu.activity_home, menu);
		super.onCreateOptionsMenu(menu);

		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		if (searchMenuItem != null) {
			searchView = (SearchView) searchMenuItem.getActionView();
			// Without a pager the search item is hidden, since there are no pages to pick a search
			// target from.
			if (mViewPager != null) {
				setSearchForPage(mViewPager.getCurrentItem());
			} else {
				searchMenuItem.setVisible(false);
			}
		}
		MenuItem homeMenuItem = menu.findItem(R.id.menu_home);
		// The home item is hidden here because this activity is the home screen.
		homeMenuItem.setVisible(false);
		return true;
	}

	/** {@inheritDoc} **/
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
		grantResults) {
		// Only request code 13, sent by the scan barcode button, is handled here; it opens the
		// scanner when the first result is a grant and returns without calling the base class.
		switch (requestCode) {
			case 13: {
				// If request is cancelled, the result grantResults
				// will be empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission request was granted.
					startActivity(new Intent(this, ScanBarcodeActivity.class));
				}
				return;
			}
			default: {
				break;
			}
		}
		// Every other request code is passed on to the base class.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge is refreshed on every resume so counts stored while the activity was paused
		// appear.
		long numAlerts = getAlertCount();
		if (numAlerts > 0) {
			if (alertsBadge != null) {
				alertsBadge.setText(getAlertCountText());
				alertsBadge.show();
			}
		} else {
			if (alertsBadge != null)
				alertsBadge.hide();
		}
	}

	@Override
	public void onSelected(NamedPatternSet pattern, PatternFilter patternFilter) {
		// Queue pattern choices from the dialog go straight to the ticket handler.
		ticketHandler.onSelected(pattern, patternFilter);
	}

	/** The monitoring alert count stored for the logged-in user (0 when none is stored). **/
	public long getAlertCount() {
		// Without a data store there is no user name to look up, so the count is zero.
		if (K1MobileApplication.dataStore == null) {
			return 0L;
		}
		return AccountManager.getInstance().getMonitoringAlertsCount(K1MobileApplication.dataStore.username);
	}

	public String getAlertCountText() {
		// The count is shown as a plain decimal string, for example 7 becomes "7".
		return String.valueOf(getAlertCount());
	}

	public boolean canOpenAlerts() {
		// Opening alerts depends only on the inherited isAlertsEnabled check.
		return isAlertsEnabled();
	}

	/** Rebuilds the drawer rows, whose service desk title comes from the app settings. **/
	public void refreshViews() {
		// Rebuilding the navigation items picks up a changed service desk title after a settings
		// event.
		setupNavigationItems();
	}
}
