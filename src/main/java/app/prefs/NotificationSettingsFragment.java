/*
 * Builds the settings screen from the preferences XML. It removes the sections that don't fit the
 * current account, key state or debugger state, and wires clicks on the passcode, clear-password,
 * schedule and subscription entries. While resumed it listens to its own shared preferences. A
 * change to allow_notifications enables or disables the dependent entries and pushes the setting
 * through the base class's send methods; other keys only refresh summaries. onStart requests the
 * machine record for the stored account key, and NotificationSettingsCallback writes the result
 * back into these preferences and calls updateScheduleSummary.
 */
package app.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.NotificationsForUserActivityMD;
import com.selnenia.kace.k1mobile.activities.login.PinActivity;
import com.selnenia.kace.k1mobile.activities.settings.NotificationScheduleActivity;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import request.ApiRequest;
import app.ui.SessionAwareActivity;
import app.util.AppUtils;

/**
 * Settings screen for security, service desk, push notification and debug preferences.
 */
public class NotificationSettingsFragment extends NotificationPrefsBase
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreatePreferences from the account; it decides whether recent_ticket_age summaries
     * are updated, both at creation and on change.
     */
    public boolean useServiceDesk;
    /**
     * These references are assigned in onCreatePreferences and read by onSharedPreferenceChanged
     * and updateScheduleSummary, so those methods rely on creation having run.
     */
    public Preference notificationSubscriptionsPref;
    public Preference notificationSchedulePref;
    public SwitchPreference allowNotificationsPref;
    public static final int placeholderValue = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

        Preference reSetPasscode = findPreference("reset_passcode");
        Preference clearSavedPasswords = findPreference("clear_saved_passwords");

        allowNotificationsPref = (SwitchPreference) findPreference("allow_notifications");

        notificationSchedulePref = findPreference("notification_schedule");
        notificationSubscriptionsPref = findPreference("notification_subscriptions");

        // A null or empty key from the base class disables the switch, schedule and subscription
        // entries.
        String pushServer = getAccountKey();
        boolean hasServer = pushServer != null && !pushServer.isEmpty();
        if (!hasServer) {
            AppUtils.isAppReady();
        }
        allowNotificationsPref.setEnabled(hasServer);
        notificationSchedulePref.setEnabled(hasServer);
        notificationSubscriptionsPref.setEnabled(hasServer);
        allowNotificationsPref.setOnPreferenceClickListener(syncListener);

        // hide Service Desk preferences when server without service desk
        useServiceDesk = AccountManager.getInstance().isServiceDeskAccount();
        // The entry is removed from its category before the category is removed from the screen;
        // the null checks let a layout without these keys pass unchanged.
        if (!useServiceDesk) {
            PreferenceCategory serviceDeskCategory = (PreferenceCategory) findPreference("service_desk");
            if (serviceDeskCategory != null) {
                Preference recentTicketAge = findPreference("recent_ticket_age");
                if (recentTicketAge != null) {
                    serviceDeskCategory.removePreference(recentTicketAge);
                }
                PreferenceScreen screen = getPreferenceManager().getPreferenceScreen();
                if (screen != null) {
                    screen.removePreference(serviceDeskCategory);
                }
            }
        }


        // Passcode options are only offered while a valid key exists
        if (!AccountManager.getInstance().isKeyValid()) {
            // The local references stay valid after removal, so attaching the click listeners
            // below still works.
            getPreferenceManager().getPreferenceScreen().removePreference(reSetPasscode);
            getPreferenceManager().getPreferenceScreen().removePreference(clearSavedPasswords);
        }
        clearSavedPasswords.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears the stored accounts, shows the cleared prompt and disables both passcode
                // entries. Returning false leaves the click to default handling.
                AccountManager.getInstance().clearAccounts();

                preference.setSummary(getResources().getString(R.string.clearedSecurityDataPrompt));
                getPreferenceManager().getPreferenceScreen().findPreference("reset_passcode").setEnabled(false);
                getPreferenceManager().getPreferenceScreen().findPreference("clear_saved_passwords").setEnabled(false);

                return false;
            }
        });

        reSetPasscode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                // The clicked entry's key goes along as "sender" so the started screen can tell
                // which entry opened it.
                intent.putExtra("sender", preference.getKey());
                intent.setClass(getActivity(), PinActivity.class);
                startActivity(intent);
                return false;
            }
        });

        // Set the service desk values and summary label
        if (useServiceDesk) {
            updateRecentTicketAgeSummary(prefs);
        }

        // The schedule entry follows the switch only when the switch itself is enabled; otherwise
        // it stays disabled from the server check above.
        if (allowNotificationsPref.isEnabled()) {
            notificationSchedulePref.setEnabled(allowNotificationsPref.isChecked());
        }
        notificationSchedulePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.putExtra("sender", preference.getKey());
                intent.setClass(getActivity(), NotificationScheduleActivity.class);
                startActivity(intent);
                return false;
            }
        });

        // The subscriptions entry is removed when the data store is secure or the cached agent
        // settings show fewer than 3 retries. Otherwise it follows the switch and opens the
        // per-user notifications screen with the stored credential id and display name.
        if (K1MobileApplication.dataStore.secure || K1MobileApplication.sessionStore.getCachedAgentSettings().retries < 3) {
            PreferenceCategory pushNotificationsCategoryPrefs =
                    (PreferenceCategory) findPreference("push_notifications");
            if (pushNotificationsCategoryPrefs != null) {
                Preference notificationSubscriptionsPrefs =
                        findPreference("notification_subscriptions");
                if (notificationSubscriptionsPrefs != null) {
                    pushNotificationsCategoryPrefs.removePreference(notificationSubscriptionsPrefs);
                }
            }
        } else {
            if (allowNotificationsPref.isEnabled()) {
                notificationSubscriptionsPref.setEnabled(allowNotificationsPref.isChecked());
            }
            notificationSubscriptionsPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent intent = new Intent(getActivity(), NotificationsForUserActivityMD.class);
                            intent.putExtra("Id", K1MobileApplication.dataStore.credentials.id);
                            intent.putExtra("Name", K1MobileApplication.dataStore.credentials.displayName);
                            intent.putExtra("sender", preference.getKey());
                            startActivity(intent);
                            return false;
                        }
                    });
        }

        AppUtils.isAppReady();
        // With a debugger attached the debug summaries are filled in; without one, each debug
        // entry and then its category are removed from the screen.
        if (AppUtils.isDebuggerAttached()) {
            updateDebugTokenSummary(prefs);
            updateDebugDelaySummary(prefs);
        } else {
            // remove Debugger Settings section if no debugger attached
            PreferenceCategory debugCategory = (PreferenceCategory) findPreference("debug_settings");
            if (debugCategory != null) {
                Preference testNotificationServer = findPreference("debug_notification_server");
                if (testNotificationServer != null) {
                    debugCategory.removePreference(testNotificationServer);
                }
                Preference emulatorTokenPref = findPreference("debug_token");
                if (emulatorTokenPref != null) {
                    debugCategory.removePreference(emulatorTokenPref);
                }
                Preference debugDelayPref = findPreference("debug_delay");
                if (debugDelayPref != null) {
                    debugCategory.removePreference(debugDelayPref);
                }
                PreferenceScreen screen = getPreferenceManager().getPreferenceScreen();
                if (screen != null) {
                    screen.removePreference(debugCategory);
                }
            }
        }
    }

    /**
     * always_notify defaults to true, so a missing key shows the always-notify text. Otherwise the
     * summary is a time range line and a day list. For example, with no enableSUN or enableSAT
     * keys and the weekday keys unset, the second line reads "Mon, Tue, Wed, Thu, Fri".
     */
    public final void updateScheduleSummary() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        if (prefs.getBoolean("always_notify", true)) {
            notificationSchedulePref.setSummary(getString(R.string.alwaysNotify));
        } else {
            // The from/to defaults and formatTime come from the base class.
            String notifyFrom = formatTime(prefs.getString("notify_from", defaultNotifyFrom));
            String notifyTo = formatTime(prefs.getString("notify_to", defaultNotifyTo));
            String notifySummary =
                    String.format(K1MobileApplication.appContext.getResources().getString(R.string.notificationTime), notifyFrom, notifyTo);
            ArrayList<String> days = new ArrayList<>();
            SharedPreferences schedulePrefs = getPreferenceManager().getSharedPreferences();
            // Sunday and Saturday default to off and the five weekdays to on when their keys are
            // absent.
            if (schedulePrefs.getBoolean("enableSUN", false)) days.add("Sun");
            if (schedulePrefs.getBoolean("enableMON", true)) days.add("Mon");
            if (schedulePrefs.getBoolean("enableTUE", true)) days.add("Tue");
            if (schedulePrefs.getBoolean("enableWED", true)) days.add("Wed");
            if (schedulePrefs.getBoolean("enableTHU", true)) days.add("Thu");
            if (schedulePrefs.getBoolean("enableFRI", true)) days.add("Fri");
            if (schedulePrefs.getBoolean("enableSAT", false)) days.add("Sat");
            String daysSummary = AppUtils.join(days, ", ");
            notificationSchedulePref.setSummary(notifySummary + "\n" + daysSummary);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no preference callbacks arrive while the
        // screen is paused.
        getPreferenceManager().getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Changes written while the listener was unregistered are not reported, so the summary is
        // rebuilt from the current values.
        updateScheduleSummary();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            String key = AccountManager.getInstance().readAccountKey();
            // The request is made only when the account key is non-empty. Any exception from
            // reading the key or starting the request is caught, and the screen keeps its local
            // values.
            if (key != null && !key.isEmpty()) {
                NotificationSettingsCallback pushNotificationsCallback =
                        new NotificationSettingsCallback(this, null, 1, null);
                ApiRequest pushNotificationsRequest
                        = K1MobileApplication.machineRequestApi.fetchMachine(key, pushNotificationsCallback);

                ((SessionAwareActivity) getActivity()).getSpiceManagerIfBound()
                        .execute(pushNotificationsRequest, pushNotificationsRequest.getCacheKey(),
                                -1L, pushNotificationsCallback);
            }
        } catch (Exception error) {
            if (error.getMessage() != null) {
                String message = error.getMessage();
            }
        }


    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Enabling or disabling the switch moves both dependent entries with it before the change
        // is sent on.
        if (key.equals("allow_notifications")) {
            notificationSchedulePref.setEnabled(allowNotificationsPref.isChecked());
            notificationSubscriptionsPref.setEnabled(allowNotificationsPref.isChecked());

            // If notifications are on with always_notify set, sendNotifyFrom is used. Otherwise
            // the summary is refreshed and sendNotifySchedule is called; both methods come from
            // the base class.
            if (allowNotificationsPref.isChecked() &&
                    sharedPreferences.getBoolean("always_notify", true)) {
                sendNotifyFrom();
            } else {
                updateScheduleSummary();
                sendNotifySchedule();
            }
        } else if (key.equals("recent_ticket_age")) {
            if (useServiceDesk) {
                updateRecentTicketAgeSummary(sharedPreferences);
            }
        } else if (key.equals("debug_token")) {
            AppUtils.isAppReady();
            if (AppUtils.isDebuggerAttached()) {
                updateDebugTokenSummary(sharedPreferences);
            }
        } else if (key.equals("debug_delay")) {
            AppUtils.isAppReady();
            if (AppUtils.isDebuggerAttached()) {
                updateDebugDelaySummary(sharedPreferences);
            }
        }
    }

    public final void updateRecentTicketAgeSummary(SharedPreferences sharedPreferences) {
        Preference recentTicketAgePref = findPreference("recent_ticket_age");
        if (recentTicketAgePref != null) {

            // A missing value falls back to the integer resource default; the number is inserted
            // into the recentTicketsAge text as a string.
            int value = sharedPreferences.getInt("recent_ticket_age", getResources().getInteger(R.integer.recent_ticket_age_default));
            recentTicketAgePref.setSummary(String.format(getResources().getString(R.string.recentTicketsAge), Integer.toString(value)));
        }
    }

    public final void updateDebugTokenSummary(SharedPreferences sharedPreferences) {
        Preference tokenPref = findPreference("debug_token");
        if (tokenPref != null) {
            String token = sharedPreferences.getString("debug_token", getResources().getString(R.string.debug_token_default));

            // A null or empty token shows the "none" summary; any other token is inserted into the
            // summary text.
            if (token == null || token.isEmpty()) {
                tokenPref.setSummary(getResources().getString(R.string.debugTokenSummaryNone));
            } else {
                tokenPref.setSummary(String.format(
                        getResources().getString(R.string.debugTokenSummarySome), token));
            }
        }
    }

    public final void updateDebugDelaySummary(SharedPreferences sharedPreferences) {
        Preference pref = findPreference("debug_delay");
        if (pref != null) {
            int value = sharedPreferences.getInt("debug_delay", getResources().getInteger(R.integer.debug_delay_default));
            // A zero or negative delay shows the "none" summary; a positive one is inserted into
            // the summary text.
            if (value <= 0) {
                pref.setSummary(getResources().getString(R.string.debugDelaySummaryNone));
            } else {
                pref.setSummary(String.format(
                        getResources().getString(R.string.debugDelaySummarySome), Integer.toString(value)));
            }
        }
    }

}
