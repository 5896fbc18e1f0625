/*
 * Base activity that puts a custom two-line title into the support action bar and derives feature
 * flags and access levels from the stored server settings. setupActionBar inflates the title
 * layout and keeps its title and count views. setTitle, setSubtitle and setCountText write into
 * those views, and before that they fall back to the framework title or do nothing. loadSettings
 * fills the flags once, from the application's static dataStore and the AccessPermissions
 * singleton, and the feature queries call it first. Between onStart and onStop the activity is
 * registered on the EventBus. Its refresh and query events, like onStart itself, go through
 * updateAlertCount to the onMonitoringUpdated hook.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.TitleSettable;
import app.model2.AccessPermissions;
import app.model2.AgentSettings;
import app.model2.Asset;
import app.model2.Ticket;
import de.greenrobot.event.EventBus;
import events.MonitorQueryEvent;
import events.MonitorRefreshEvent;
import app.prefs.AccountManager;

public abstract class AbstractActionBarActivity extends AbstractBaseActivity implements TitleSettable {
    /**
     * These defaults of false and Hide stay until loadSettings finds stored settings, so
     * isAlertsEnabled and isScriptsEnabled return false before that.
     */
    public boolean hasMachinesSupport = false;
    public boolean hasScriptSupport = false;
    public AccessPermissions.AccessLevel machinesState = AccessPermissions.AccessLevel.Hide;
    public boolean registered = false;
    public boolean monitoringAllowed = false;
    public boolean supportsAlerts = false;
    public boolean supportsScripts = false;
    public AccessPermissions.AccessLevel monitoringAlertsState = AccessPermissions.AccessLevel.Hide;
    public AccessPermissions.AccessLevel scriptState = AccessPermissions.AccessLevel.Hide;
    public AccessPermissions.AccessLevel assetsState = AccessPermissions.AccessLevel.Hide;
    public AccessPermissions.AccessLevel miState = AccessPermissions.AccessLevel.Hide;
    public AccessPermissions.AccessLevel queuesState = AccessPermissions.AccessLevel.Hide;
    public AccessPermissions.AccessLevel kbArticleState = AccessPermissions.AccessLevel.Hide;
    /**
     * Cached settings. Once this is non-null, loadSettings does not read anything again.
     */
    public AgentSettings serverInfo = null;
    public TextView subtitleView;
    public TextView titleView;

    public Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.main_toolbar);
    }

    public void onMonitoringUpdated() {
    }

    public void postDelayedRefresh() {
        android.os.Handler handler = new android.os.Handler();
        // The refresh event is posted 50 ms later on a Handler bound to the calling thread's
        // looper. Instances of this class receive it through onEventMainThread, which calls
        // updateAlertCount(null).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MonitorRefreshEvent());
            }
        }, 50L);
    }

    public void setCountText(CharSequence text) {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setSubtitleVisibility(int visibility) {
        TextView textView = this.subtitleView;
        if (textView != null) {
            textView.setVisibility(visibility);
            // A visibility of 8 gives the title one gravity and any other value gives it the
            // other, so the title moves when the second line appears or goes away. setupActionBar
            // assigns titleView together with subtitleView.
            this.titleView.setGravity(visibility == 8 ? 8388627 : 8388691);
        }
    }

    /**
     * Shows text on the second line of the action bar title (e.g. "user / organization").
     */
    public void setSubtitle(String subtitle) {
        setCountText(subtitle);
        // Both writes are silently skipped until setupActionBar has created the subtitle view.
        setSubtitleVisibility(View.VISIBLE);
    }

    public String getUserIdString() {
        return String.valueOf(getAccountUserId());
    }

    public void setToolbarVisibility(int visibility) {
        findToolbar().setVisibility(visibility);
    }

    public boolean isMonitoringAllowed() {
        loadSettings();
        return !this.monitoringAllowed;
    }

    public boolean isAlertsEnabled() {
        loadSettings();
        // Needs a server version of 17 or later and a monitoring-alerts access level other than
        // Hide.
        return this.supportsAlerts && this.monitoringAlertsState != AccessPermissions.AccessLevel.Hide;
    }

    public boolean isScriptsEnabled() {
        loadSettings();
        // Script support here means version 4 or later. supportsScripts, which is set from version
        // 3, is not checked.
        return this.hasScriptSupport && this.scriptState != AccessPermissions.AccessLevel.Hide;
    }

    public AccessPermissions.AccessLevel getStateByName(String stateName) {
        return AccessPermissions.getInstance().getAccess(stateName);
    }

    public int getServerVersion() {
        loadSettings();
        AgentSettings agentSettings = this.serverInfo;
        if (agentSettings != null) {
            // loadSettings treats retries as the server version. When no settings are stored, the
            // result is 0.
            return agentSettings.retries;
        }
        return 0;
    }

    public void loadSettings() {
        // After settings are found, the body does not run again. While dataStore is null,
        // serverInfo stays null and the next call tries again.
        if (this.serverInfo == null) {
            AgentSettings info = K1MobileApplication.dataStore;
            this.serverInfo = info;
            if (info != null) {
                boolean z = false;
                this.monitoringAllowed = !info.active;
                int version = info.retries;
                // Example: version 4 sets supportsScripts and hasScriptSupport but not
                // hasMachinesSupport (needs 5) or supportsAlerts (needs 17).
                this.supportsScripts = version >= 3;
                this.supportsAlerts = version >= 17;
                this.monitoringAlertsState = getStateByName("monitoringalerts");
                this.hasScriptSupport = this.serverInfo.retries >= 4;
                this.scriptState = getStateByName("script");
                this.hasMachinesSupport = this.serverInfo.retries >= 5;
                Asset.Companion assetCompanion = Asset.Companion;
                this.assetsState = getStateByName("assets");
                this.machinesState = getStateByName("machines");
                Ticket.Companion ticketCompanion = Ticket.Companion;
                // Prefer the user portal variants when they are present
                this.queuesState = (AccessPermissions.getInstance().permissions != null ? AccessPermissions.getInstance().permissions.containsKey("helpdesk_USERPORTAL") : false) ? getStateByName("helpdesk_USERPORTAL") : getStateByName("queues");
                AccessPermissions instance = AccessPermissions.getInstance();
                if (AccessPermissions.getInstance().permissions != null) {
                    z = AccessPermissions.getInstance().permissions.containsKey("kbarticle_USERPORTAL");
                }
                // Same rule as for queues: the user portal key wins when the permissions map
                // contains it, and a null map falls back to the plain key.
                this.kbArticleState = instance.getAccess(z ? "kbarticle_USERPORTAL" : "kbarticle");
                this.miState = getStateByName("mi");
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // registered gates the EventBus calls in onStart and onStop.
        this.registered = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before registration, using the application's static pendingNotification. A null
        // value or a zero count resets the stored alert count.
        updateAlertCount(K1MobileApplication.pendingNotification);
        if (this.registered) {
            try {
                // Any exception from register is swallowed, which leaves the activity without bus
                // events rather than crashing onStart.
                EventBus.getDefault().register(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(state.getCharSequence("com.selnenia.kace.common.ui.AbstractActionBarActivity.title"));
        }
        TextView textView2 = this.subtitleView;
        if (textView2 != null) {
            int visibility = state.getInt("com.selnenia.kace.common.ui.AbstractActionBarActivity.subtitleVisibility");
            // Values 0 and 4 are restored as saved, and any other value becomes 8.
            this.subtitleView.setVisibility(visibility != 0 ? visibility != 4 ? 8 : 4 : 0);
            this.subtitleView.setText(state.getCharSequence("com.selnenia.kace.common.ui.AbstractActionBarActivity.subtitle"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TextView textView = this.titleView;
        if (textView != null) {
            // Written under the same keys that onRestoreInstanceState reads. Subtitle text and
            // visibility are saved only when the subtitle view exists.
            outState.putCharSequence("com.selnenia.kace.common.ui.AbstractActionBarActivity.title", textView.getText());
        }
        TextView textView2 = this.subtitleView;
        if (textView2 != null) {
            outState.putInt("com.selnenia.kace.common.ui.AbstractActionBarActivity.subtitleVisibility", textView2.getVisibility());
            outState.putCharSequence("com.selnenia.kace.common.ui.AbstractActionBarActivity.subtitle", this.subtitleView.getText());
        }
    }

    @Override
    public void onStop() {
        if (this.registered) {
            try {
                // Unregistered before super.onStop, as the reverse of registering after
                // super.onStart.
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
        }
        super.onStop();
    }

    public long getAccountUserId() {
        if (K1MobileApplication.dataStore != null) {
            return AccountManager.getInstance().getMonitoringAlertsCount(K1MobileApplication.dataStore.username);
        }
        return 0L;
    }

    public void updateAlertCount(MonitorQueryEvent query) {
        MonitorQueryEvent notification;
        // When alerts are disabled, the incoming query is treated as absent.
        if (isAlertsEnabled()) {
            notification = query;
        } else {
            notification = null;
        }
        // An absent event or a zero count stores 0 under a per-user key built from the username. A
        // nonzero count leaves the stored value as it is. The hook runs in every case.
        if ((notification == null || notification.count == 0L) && K1MobileApplication.dataStore != null) {
            AccountManager.getInstance().putIntSetting("monitoring_alerts_count" + K1MobileApplication.dataStore.username, 0);
        }
        onMonitoringUpdated();
    }

    public void onEventMainThread(MonitorRefreshEvent event) {
        updateAlertCount(null);
    }

    public void onEventMainThread(MonitorQueryEvent event) {
        updateAlertCount(event);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and passes it to the CharSequence overload.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(title);
        } else {
            // Before setupActionBar has run, the framework title is set instead.
            super.setTitle(title);
        }
    }

    public ActionBar setupActionBar() {
        Toolbar mToolbar = findToolbar();
        getDelegate().setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            // The framework title is turned off because the custom view shows the title.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            View titleView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.actionbar_title_with_count, null);
            // Both views are assigned only when an action bar exists. Otherwise they stay null,
            // and the title and subtitle setters fall back or do nothing.
            this.subtitleView = (TextView) titleView.findViewById(R.id.count_text);
            this.titleView = (TextView) titleView.findViewById(R.id.title_text);
            actionBar.setCustomView(titleView);
        }
        return actionBar;
    }
}
