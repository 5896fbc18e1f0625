/*
 * Base for the home screens; it polls the server and keeps the toolbar and the shared account
 * state current. onCreate builds the queue callback that schedulePoll needs, so polling only works
 * after it has run. On each start, onStart fills the title and subtitle from the cached agent
 * settings and requests app settings. It also polls, may show an upgrade dialog once, and may
 * re-send the do-not-disturb schedule when the time zone has changed, before starting the
 * notification check. The refresh menu item repeats the resume, queue-check and poll steps through
 * refresh2, and onPositive handles the upgrade dialog's confirm button.
 */
package app.home;

import activity.DrawerMenuActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import app.api.ApiService;
import app.api.NetworkTaskRunner;
import app.callback.HostedRequestTask;
import util.BundleBuilder;
import app.model.Device;
import app.model2.AgentSettings;
import app.model2.EntityList;
import app.model2.ErrorMessages;
import app.net.ConfigReader;
import app.prefs.AccountManager;
import app.prefs.AppPreferences;
import request.ApiRequest;
import app.ticket.support.SupportBase;
import app.ui.AlertDialogFragment;
import app.ui.ToolbarHolder;
import app.util.DateUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import notifications.GetUserNotificationsTask;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Base activity for the home screens.
 */
public abstract class HomeBaseActivity extends DrawerMenuActivity {
    /**
     * The key for pushing the request codes.
     */
    public static final String REQUEST_CODE_KEY = "com.selnenia.kace.k1mobile.activities.home.HomeActivity.RequestCodeKey";

    /**
     * The default request code.
     */
    public static final int DEFAULT_REQUEST = 0;

    /**
     * Created in onCreate and reused by every schedulePoll call; it sets
     * K1MobileApplication.pushEnabled from the loaded list.
     */
    public HostedRequestTask<EntityList> queueCallback;
    /**
     * Written by BadgeCountUpdater: the number of active notification records, or 0 after a failed
     * fetch.
     */
    public int unreadCount;
    /**
     * May be null; every use checks it before calling setText, show or hide.
     */
    public ToolbarHolder badge;

    /**
     * Whether the queues and the app settings are polled.
     */
    public abstract boolean isPollEnabled();

    /**
     * Starts an asynchronous notifications fetch whose result BadgeCountUpdater turns into the
     * badge count.
     */
    public final void startQueueChecks() {
        ApiService apiService = K1MobileApplication.sessionStore;
        if (apiService == null) {
            return;
        }
        // The fetch needs a server version of 17 or higher.
        boolean z = true;
        if (getServerVersion() < 17) {
            z = false;
        }
        // Only runs when agent settings are cached and their active flag is false.
        if (apiService.getCachedAgentSettings() != null && !apiService.getCachedAgentSettings().active && z) {
            // The runner is tied to this activity's lifecycle scope.
            NetworkTaskRunner networkTaskRunner = apiService.createTaskRunner(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this));
            GetUserNotificationsTask getUserNotificationsTask = new GetUserNotificationsTask();
            // The task and its listener are added before start(), so the listener cannot miss the
            // task's completion.
            networkTaskRunner.addTask(getUserNotificationsTask);
            BadgeCountUpdater badgeCountUpdater = new BadgeCountUpdater(getUserNotificationsTask, this);
            networkTaskRunner.addListener(badgeCountUpdater);
            networkTaskRunner.start();
        }
    }

    /**
     * Queues an entity-list load whenever polling is enabled; it does nothing without a session.
     */
    public final void schedulePoll() {
        ApiService apiService = K1MobileApplication.sessionStore;
        if (apiService == null) {
            return;
        }
        if (isPollEnabled()) {
            ApiRequest request = apiService.loadEntities(this.queueCallback);
            // Passes 60000 ms here, where onStart passes 5000 for the settings request and -1 for
            // the schedule request.
            getSpiceManagerIfBound().execute(request, request.getCacheKey(), 60000L, this.queueCallback);
        }
    }

    /**
     * Resumes every registered listener, then repeats the notification check and the poll, the
     * same steps onStart ends with.
     */
    public void refresh2() {
        ArrayList<SupportBase> list = this.listeners;
        if (list != null) {
            for (SupportBase supportBase : list) {
                supportBase.onResume();
            }
        }
        startQueueChecks();
        schedulePoll();
    }

    /**
     * Handles the confirm button of dialogs whose bundle holds REQUEST_CODE_KEY, such as the
     * upgrade dialog from onStart.
     */
    @Override
    public void onPositive(Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "args");
        if (bundle.containsKey(REQUEST_CODE_KEY)) {
            // Code 1 opens the store page for the package named in K1MobileApplication.serverName.
            // Other codes under this key are consumed without reaching super.
            if (bundle.getInt(REQUEST_CODE_KEY) == 1) {
                String str = K1MobileApplication.serverName;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + str));
                // When nothing can open the market: link, the web store page is tried next. If
                // that fails too, the click is dropped instead of startActivity throwing.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + str));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        return;
                    }
                }
                startActivity(intent);
                return;
            }
            return;
        }
        // Bundles without the key come from dialogs this class does not own, so the parent handles
        // them.
        super.onPositive(bundle);
    }

    @Override
    public void onNeutral(Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "args");
        bundle.containsKey(REQUEST_CODE_KEY);
    }

    @Override
    public void onNegative(Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "args");
        bundle.containsKey(REQUEST_CODE_KEY);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The 2 is passed through to HostedRequestTask.
        this.queueCallback = new HostedRequestTask<EntityList>(this, 2) {
            @Override
            public void onResult(EntityList entityList) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entityList, "queues");
                // Push is marked as enabled only when the server reports at least one entity. A
                // missing list or a failure leaves the flag as it was.
                K1MobileApplication.pushEnabled = entityList.total > 0;
            }

            @Override
            public void onNotFound() {
            }

            @Override
            public void onFailed(Throwable th) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "error");
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(menuItem, "item");
        // The refresh item is consumed here and does not reach the drawer's handling.
        if (menuItem.getItemId() == R.id.menu_refresh) {
            refresh2();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiService apiService = K1MobileApplication.sessionStore;
        AgentSettings agentSettings;
        if (apiService != null) {
            agentSettings = apiService.getCachedAgentSettings();
        } else {
            agentSettings = null;
        }
        // Nothing is written to the toolbar until agent settings are cached.
        if (agentSettings != null) {
            setTitle(agentSettings.token);
            setSubtitleVisibility(0);
            // The subtitle reads "displayName / label". Example: when credentials are null, both
            // halves are empty and the subtitle is " / ".
            StringBuilder builder = new StringBuilder().append(agentSettings.credentials != null ? agentSettings.credentials.displayName : "").append(" / ");
            Device device = agentSettings.credentials;
            String deviceName;
            // The label is looked up in labels by intervalSeconds and only when credentials exist;
            // a missing entry gives an empty string.
            if (device == null || (deviceName = agentSettings.labels.get(agentSettings.intervalSeconds)) == null) {
                deviceName = "";
            }
            setSubtitle(builder.append(deviceName).toString());
        }
        // App settings are requested only while polling is enabled; QueueResultCallback stores and
        // broadcasts them.
        if (isPollEnabled()) {
            QueueResultCallback settingsCallback = new QueueResultCallback(this, 2);
            ApiService settingsService = K1MobileApplication.sessionStore;
            if (settingsService != null) {
                ApiRequest settingsRequest = settingsService.getAppSettings(settingsCallback);
                if (settingsRequest != null) {
                    getSpiceManagerIfBound().execute(settingsRequest, settingsRequest.getCacheKey(), 5000L, settingsCallback);
                }
            }
        }
        schedulePoll();
        ApiService upgradeService = K1MobileApplication.sessionStore;
        if (upgradeService != null) {
            AgentSettings currentSettings = upgradeService.getCachedAgentSettings();
            // The flag is cleared on the cached settings before the dialog is built, so the prompt
            // appears once per time the flag is set, not on every start.
            if (currentSettings != null && currentSettings.autoUpdate) {
                currentSettings.autoUpdate = false;
                // When serverName equals this app's package, the dialog offers an upgrade;
                // otherwise it offers to install that package and the "_install" strings are used.
                boolean sameApp = kotlin.jvm.internal.Intrinsics.areEqual(K1MobileApplication.serverName, getPackageName());
                String packageName = K1MobileApplication.serverName;
                if (!sameApp) {
                    // Create the shared account manager on first use.
                    AccountManager accountManager = AccountManager.instance;
                    if (accountManager == null) {
                        Context context = K1MobileApplication.appContext;
                        AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()",
                                R.integer.recent_ticket_age_default);
                        AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                                R.bool.debug_notification_server_default, R.string.debug_token_default);
                        AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                        accountManager = new AccountManager(context);
                    }
                    if (AccountManager.instance == null) {
                        AccountManager.instance = accountManager;
                    }
                    SharedPreferences.Editor editor = accountManager.getPreferences().edit();
                    // The target package is stored under "transitionWarningShown" before the
                    // install prompt appears.
                    editor.putString("transitionWarningShown", packageName);
                    editor.apply();
                }
                // Request code 1 makes the dialog's confirm button open the store page in
                // onPositive.
                Bundle bundle = BundleBuilder.of(REQUEST_CODE_KEY, 1);
                AlertDialogFragment.newInstanceWithNegative(sameApp ? R.string.dialog_upgrade_title
                        : R.string.dialog_upgrade_title_install,
                        sameApp ? R.string.dialog_upgrade_message
                        : R.string.dialog_upgrade_message_install,
                        sameApp ? R.string.dialog_upgrade_yes
                        : R.string.dialog_upgrade_yes_install,
                        R.string.dialog_upgrade_no, android.R.drawable.ic_dialog_alert, bundle)
                        .show(getSupportFragmentManager(), "UpgradeAlertDialog");
            }
        }
        // The account manager is needed below for the time zone check, so it is fetched or created
        // even when no upgrade dialog was shown.
        AccountManager accountManager = AccountManager.instance;
        if (accountManager == null) {
            Context context = K1MobileApplication.appContext;
            AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()",
                    R.integer.recent_ticket_age_default);
            AppPreferences.fallbackText = ConfigReader.getConfigString(context,
                    R.bool.debug_notification_server_default, R.string.debug_token_default);
            AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
            accountManager = new AccountManager(context);
        }
        if (AccountManager.instance == null) {
            AccountManager.instance = accountManager;
        }
        // Request the schedule again when the device time zone no longer matches the stored one.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(accountManager.getPreferences().getString("do_not_disturb_time_zone_stamp", "GMT00:00"),
                DateUtils.formatGmtOffset(TimeZone.getDefault()))
                && (!accountManager.areNotificationsAllowed() || !accountManager.getPreferences().getBoolean("always_notify", true))) {
            String account = accountManager.readAccountKey();
            // A null or empty account key skips the request, since the schedule is fetched per
            // account.
            if (account != null && account.length() != 0) {
                try {
                    SyncResultCallback syncResultCallback = new SyncResultCallback(this, 1);
                    // SyncResultCallback receives the schedule, shifts it to today and sends it
                    // back.
                    ApiRequest scheduleRequest = K1MobileApplication.machineRequestApi.fetchMachine(account, syncResultCallback);
                    getSpiceManagerIfBound().execute(scheduleRequest, scheduleRequest.getCacheKey(), -1L, syncResultCallback);
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        e.getMessage();
                    }
                }
            }
        }
        startQueueChecks();
    }
}
