/*
 * Maps a navigation-drawer selection to starting the matching screen from the current activity.
 * The constructor records the activity and, if it implements NavigationListener, uses it as a
 * listener that may intercept a restored selection. restoreNavigation reads a saved section code
 * and either hands it to that listener or calls navigateTo. navigateTo switches on the section's
 * ordinal; most branches skip the launch when the current activity already is the target screen,
 * while settings, help, notifications and logout always act.
 */
package app.callback;

import android.content.Intent;
import android.os.Bundle;

import app.dialog.LogoutDialogFragment;
import app.home.HomeBaseActivity;
import app.model2.AgentSettings;
import app.ui.AbstractBaseActivity;
import app.util.NavSection;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.AlertSummariesActivityMD;
import com.selnenia.kace.k1mobile.activities.assets.AssetsHomeActivity;
import com.selnenia.kace.k1mobile.activities.barcode.ScanBarcodeActivity;
import com.selnenia.kace.k1mobile.activities.help.HelpActivity;
import com.selnenia.kace.k1mobile.activities.home.AdminHomeActivity;
import com.selnenia.kace.k1mobile.activities.home.EndUserHomeActivity;
import com.selnenia.kace.k1mobile.activities.installs.AllManagedInstallsMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.inventory.AllMachinesMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivity;
import com.selnenia.kace.k1mobile.activities.script.ScriptSummariesActivityMD;
import com.selnenia.kace.k1mobile.activities.servicedesk.AllKnowledgeBaseArticlesMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;
import com.selnenia.kace.k1mobile.activities.settings.SettingsActivity;
import com.selnenia.kace.k1mobile.activities.userNotifications.UserNotificationsActivity;
import com.kace.k1mobile.R;

public class NavigationController {

    /**
     * Lets the hosting activity claim a selection: when shouldInterceptNavigation returns true,
     * onNavigationSelected is called instead of navigateTo.
     */
    public interface NavigationListener {
        boolean shouldInterceptNavigation(NavSection item);
        void onNavigationSelected(NavSection item);
    }

    public AbstractBaseActivity activity = null;
    public NavigationListener listener = null;

    public NavigationController(AbstractBaseActivity activity) {
        this.activity = activity;
        // The listener is found only by type; an activity that does not implement
        // NavigationListener leaves it null and every restore navigates directly.
        if (activity instanceof NavigationListener) {
            listener = (NavigationListener)activity;
        }
    }

    public void restoreNavigation(Bundle savedInstanceState) {
        // savedInstanceState must be non-null; the key stores an int code that NavSection.fromCode
        // turns back into a section, and nothing happens when it is absent.
        if (savedInstanceState.containsKey("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey")) {
            NavSection lastItem = NavSection.fromCode(savedInstanceState.getInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey"));
            if (listener != null && listener.shouldInterceptNavigation(lastItem)) {
                listener.onNavigationSelected(lastItem);
            } else {
                navigateTo(lastItem);
            }
        }
    }

    /**
     * Navigates the user to the selected item on the navigation drawer.
     */
    public void navigateTo(NavSection item) {

        // Cases are chosen by enum ordinal, so reordering NavSection's constants changes which
        // screen each selection opens; an ordinal outside 0 to 12 matches no case and does
        // nothing.
        switch (item.ordinal()) {
            case 0:
                if (activity != null) {
                    // Any activity of the home base type counts as already home, so no new home
                    // screen is started from it.
                    if (!(activity instanceof HomeBaseActivity)) {
                        Intent homeIntent = new Intent(activity, AdminHomeActivity.class);
                        homeIntent.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        // CLEAR_TOP brings an existing home instance forward and closes the
                        // activities above it instead of stacking a new home.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(homeIntent);
                        // Only the home case sets a transition animation; the other screens use
                        // the default.
                        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    }
                }

                break;
            case 3:
                if (activity != null) {
                    if (!(activity instanceof AllManagedInstallsMasterDetailActivity)) {
                        Intent managedInstalls = new Intent(activity, AllManagedInstallsMasterDetailActivity.class);
                        managedInstalls.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(managedInstalls);
                    }
                }

                break;
            case 2:
                if (activity != null) {
                    if (!(activity instanceof AllMachinesMasterDetailActivity)) {
                        Intent hardware = new Intent(activity, AllMachinesMasterDetailActivity.class);
                        hardware.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(hardware);
                    }
                }

                break;
            case 4:
                if (activity != null) {
                    if (!(activity instanceof ScriptSummariesActivityMD)) {
                        // The intent comes from ScriptSummariesActivity's factory, while the skip
                        // test checks the master-detail class, so the two differ.
                        Intent scripts = ScriptSummariesActivity.createIntent(activity);
                        scripts.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(scripts);
                    }
                }

                break;
            case 5:
                if (activity != null) {
                    // The skip test covers only ServiceDeskHomeActivity, so when the end-user home
                    // is on screen this case starts it again.
                    if (!(activity instanceof ServiceDeskHomeActivity)) {
                        AgentSettings settings = K1MobileApplication.dataStore;
                        Intent serviceDesk;
                        // A missing data store or strict settings lead to the service desk home;
                        // non-strict settings lead to the end-user home.
                        if (settings == null || settings.strict) {
                            serviceDesk = new Intent(activity, ServiceDeskHomeActivity.class);
                        } else {
                            serviceDesk = new Intent(activity, EndUserHomeActivity.class);
                        }

                        serviceDesk.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(serviceDesk);
                    }
                }

                break;
            case 6:
                if (activity != null) {
                    if (!(activity instanceof AllKnowledgeBaseArticlesMasterDetailActivity)) {
                        Intent kb = new Intent(activity, AllKnowledgeBaseArticlesMasterDetailActivity.class);
                        kb.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(kb);
                    }
                }

                break;
            case 7:
                if (activity != null) {
                    if (!(activity instanceof AlertSummariesActivityMD)) {
                        Intent alerts = new Intent(activity, AlertSummariesActivityMD.class);
                        alerts.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(alerts);
                    }
                }

                break;
            case 12:
                // Notifications, settings and help have no current-screen check, so each selection
                // starts a new instance.
                activity.startActivity(new Intent(activity, UserNotificationsActivity.class));
                break;
            case 8:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 9:
                activity.startActivity(new Intent(activity, HelpActivity.class));
                break;
            case 10:
                // Logout opens a confirmation dialog on the current activity instead of starting a
                // screen.
                LogoutDialogFragment.showLogoutDialog(activity);
                break;
            case 11:
                if (activity != null) {
                    if (!(activity instanceof ScanBarcodeActivity)) {
                        Intent scan = new Intent(activity, ScanBarcodeActivity.class);
                        scan.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(scan);
                    }
                }

                break;
            case 1:
                if (activity != null) {
                    if (!(activity instanceof AssetsHomeActivity)) {
                        Intent assets = new Intent(activity, AssetsHomeActivity.class);
                        assets.putExtra("com.selnenia.kace.common.ui.AbstractDrawerActivity.DrawerIndicatorEnabled", true);
                        activity.startActivity(assets);
                    }
                }

                break;
        }
    }

}
