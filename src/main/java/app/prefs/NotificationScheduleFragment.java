/*
 * Notification schedule screen built on NotificationPrefsBase. After the preferences are inflated,
 * it keeps the "always notify" switch, the two time pickers and the seven day checkboxes
 * consistent with one another. It listens for preference changes only between onResume and
 * onPause. Each relevant change refreshes the summaries and sends either the notify-from request
 * or the full schedule.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.kace.k1mobile.R;

/**
 * Settings fragment for adjusting notification preferences.
 */
public class NotificationScheduleFragment extends NotificationPrefsBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SwitchPreference alwaysNotify;
    public Preference notifyFromPref;
    public Preference notifyToPref;
    public CheckBoxPreference sunPref, monPref, tuePref, wedPref, thuPref, friPref, satPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.notification_schedule_preferences);

        // These casts assume the XML declares each key with these widget types. A missing key
        // leaves a null field, and later calls would fail on it.
        alwaysNotify = (SwitchPreference) findPreference("always_notify");
        notifyFromPref = findPreference("notify_from");
        notifyToPref = findPreference("notify_to");
        sunPref = (CheckBoxPreference) findPreference("enableSUN");
        monPref = (CheckBoxPreference) findPreference("enableMON");
        tuePref = (CheckBoxPreference) findPreference("enableTUE");
        wedPref = (CheckBoxPreference) findPreference("enableWED");
        thuPref = (CheckBoxPreference) findPreference("enableTHU");
        friPref = (CheckBoxPreference) findPreference("enableFRI");
        satPref = (CheckBoxPreference) findPreference("enableSAT");

        // If the account is not set up yet, disable all notification controls.
        String deviceKey = getAccountKey();
        if (deviceKey == null || deviceKey.isEmpty()) {
            alwaysNotify.setEnabled(false);
            notifyFromPref.setEnabled(false);
            notifyToPref.setEnabled(false);
        }

        // If all the days are disabled, turn on 'Always notify'.
        if (allDaysDisabled()) {
            alwaysNotify.setChecked(true);
        }

        // Check the account key when these preferences are clicked.
        alwaysNotify.setOnPreferenceClickListener(syncListener);
        notifyFromPref.setOnPreferenceClickListener(syncListener);
    }

    /**
     * A predicate to see if all the day preferences are disabled.
     *
     * @return True if all the days are disabled.
     */
    public final boolean allDaysDisabled() {
        // Starts at 7 and counts down once for each unchecked day, so 0 means no day is checked.
        int count = 7;
        if (!sunPref.isChecked()) {--count;}
        if (!monPref.isChecked()) {--count;}
        if (!tuePref.isChecked()) {--count;}
        if (!wedPref.isChecked()) {--count;}
        if (!thuPref.isChecked()) {--count;}
        if (!friPref.isChecked()) {--count;}
        if (!satPref.isChecked()) {--count;}

        return count == 0;
    }

    /**
     * Updates the summaries of the Notify From and Notify To preferences.
     * The schedule preferences are also disabled on-the-fly if 'Always notify' is checked.
     */
    public final void updateScheduleSummary() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Summaries show the 12-hour form, e.g. a saved "09:00" appears as "09:00 AM".
        String notifyFrom = formatTime(prefs.getString("notify_from", defaultNotifyFrom));
        String notifyTo = formatTime(prefs.getString("notify_to", defaultNotifyTo));

        notifyFromPref.setSummary(notifyFrom);
        notifyToPref.setSummary(notifyTo);

        // When "always notify" is on, the time and day controls cannot be edited.
        notifyFromPref.setEnabled(!alwaysNotify.isChecked());
        notifyToPref.setEnabled(!alwaysNotify.isChecked());

        boolean enabled = !alwaysNotify.isChecked();
        sunPref.setEnabled(enabled);
        monPref.setEnabled(enabled);
        tuePref.setEnabled(enabled);
        wedPref.setEnabled(enabled);
        thuPref.setEnabled(enabled);
        friPref.setEnabled(enabled);
        satPref.setEnabled(enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here so that changes made while the screen is paused are not sent. onResume
        // re-registers the listener and refreshes the screen.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Refresh the schedule summaries.
        updateScheduleSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only switching "always notify" on takes this branch. Switching it off falls through to
        // the schedule branch below.
        if (key.equals("always_notify") && sharedPreferences.getBoolean(key, true)) {
            updateScheduleSummary();
            sendNotifyFrom();
        } else {
            boolean allDaysDisabled = allDaysDisabled();

            // If all the days are disabled by the user, turn on 'Always notify'.
            if (key.equals("enableSUN") || key.equals("enableMON") || key.equals("enableTUE")
                    || key.equals("enableWED") || key.equals("enableTHU") || key.equals("enableFRI")
                    || key.equals("enableSAT")) {
                if (allDaysDisabled) {
                    // Checking the switch persists "always_notify". When its value actually
                    // changes, that re-enters this listener through the first branch, which sends
                    // the request.
                    alwaysNotify.setChecked(true);
                    return;
                }
            } else if (allDaysDisabled) {
                // Any other change while no day is selected re-checks Monday to Friday. Each
                // setChecked fires its own change event and schedule send before this one
                // finishes.
                monPref.setChecked(true);
                tuePref.setChecked(true);
                wedPref.setChecked(true);
                thuPref.setChecked(true);
                friPref.setChecked(true);
            }

            updateScheduleSummary();
            sendNotifySchedule();
        }
    }
}
