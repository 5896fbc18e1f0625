/*
 * Base preference fragment for notification settings. It builds requests from the fragment's
 * shared preferences and sends them through the activity's request manager. sendNotifySchedule
 * turns the day, time and on/off preferences into a ScheduleEntry keyed by the stored device key.
 * sendNotifyFrom checks that key with the server. getAccountKey is the common gate: it reads the
 * key and may show an error dialog when it is empty. The static defaults and the time helpers are
 * shared with subclasses, which use them to show summaries.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.preferences.NumberPickerPreference;
import com.selnenia.kace.k1mobile.preferences.NumberPickerPreferenceDialogFragment;
import com.selnenia.kace.k1mobile.preferences.TimePickerPreference;
import com.kace.k1mobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.callback.FragmentRequestCallback;
import app.gcm.PlayServicesChecker;
import app.model2.ScheduleEntry;
import request.ApiRequest;
import app.ui.AlertDialogFragment;
import app.ui.SessionAwareActivity;
import app.util.AppUtils;

/**
 * Base class for notification preferences.
 * This class provides methods to send the preferences to the server.
 */
public abstract class NotificationPrefsBase extends PreferenceFragmentCompat {
    /**
     * Filled from resources on every construction. Used when "notify_from" or "notify_to" has
     * never been saved.
     */
    public static String defaultNotifyFrom;
    public static String defaultNotifyTo;

    /**
     *  A click listener that checks for the account key.
     */
    public Preference.OnPreferenceClickListener syncListener;

    public NotificationPrefsBase() {
        Context context = K1MobileApplication.appContext;
        defaultNotifyFrom = context.getResources().getString(R.string.notifyStartValue);
        defaultNotifyTo = context.getResources().getString(R.string.notifyStopValue);
        // The listener only triggers getAccountKey for its dialog side effect. Returning true
        // marks the click as handled.
        syncListener = preference -> {
            getAccountKey();
            return true;
        };
    }

    /**
     * Send the device key request to the server.
     */
    public void sendNotifyFrom() {
        try {
            // Unlike sendNotifySchedule, this goes through getAccountKey, so an empty key can also
            // show the error dialog before returning.
            String deviceKey = getAccountKey();
            if (deviceKey == null || deviceKey.isEmpty()) {
                return;
            }

            FragmentRequestCallback<Boolean> notifyFromCallback = new FragmentRequestCallback<Boolean>(getActivity(), 1, null) {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                }

                @Override
                public boolean onFailure(Throwable ex) {
                    boolean handled = super.onFailure(ex);
                    if (!handled && ex != null && ex.getMessage() != null) {
                        ex.getMessage();
                    }
                    return handled;
                }
            };

            // The request is built with the same callback that is passed to execute. The activity
            // must be a SessionAwareActivity, or the cast throws and the catch below ends the
            // call.
            ApiRequest request = K1MobileApplication.machineRequestApi.checkExists(deviceKey, notifyFromCallback);
            ((SessionAwareActivity)getActivity()).getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, notifyFromCallback);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }
    }

    /**
     * Send the notification schedule to the server.
     */
    public void sendNotifySchedule() {
        try {
            ScheduleEntry entry = new ScheduleEntry();
            SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
            // enabled holds the inverse of "allow_notifications". With nothing saved the default
            // true gives false.
            entry.enabled = !preferences.getBoolean("allow_notifications", true);
            // startDate is taken from "notify_to" and endDate from "notify_from". parseTime throws
            // on a value without ":", which the catch swallows.
            entry.startDate = parseTime(preferences.getString("notify_to", defaultNotifyTo));
            entry.endDate = parseTime(preferences.getString("notify_from", defaultNotifyFrom));
            entry.recipients = getDisabledDays();

            AccountManager manager = AccountManager.getInstance();
            // The key is checked after the entry is built. An empty key sends nothing and shows no
            // dialog.
            final String deviceKey = manager.readAccountKey();
            if (deviceKey == null || deviceKey.isEmpty()) {
                return;
            }
            entry.name = deviceKey;

            FragmentRequestCallback<Boolean> notifyScheduleCallback = new FragmentRequestCallback<Boolean>(getActivity(), 1, null) {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The device's current time zone is saved only after the server accepts the
                    // schedule.
                    AccountManager.getInstance().setDoNotDisturbTimeZone(TimeZone.getDefault());
                    super.onSuccess(aBoolean);
                }

                @Override
                public boolean onFailure(Throwable ex) {
                    boolean handled = super.onFailure(ex);
                    if (!handled && ex != null && ex.getMessage() != null) {
                        ex.getMessage();
                    }
                    return handled;
                }
            };

            ApiRequest request = K1MobileApplication.machineRequestApi.saveMachine(entry, notifyScheduleCallback);
            ((SessionAwareActivity)getActivity()).getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, notifyScheduleCallback);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
        }
    }

    /**
     * Gets a list of the day names which should be disabled, as three-letter abbreviations (i.e. "Mon").
     * @return Array of disabled days as per the users saved preferences.
     */
    public List<String> getDisabledDays() {
        ArrayList<String> disabled = new ArrayList<>();
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Sunday and Saturday default to off and weekdays to on, so with nothing saved the result
        // is ["Sun", "Sat"].
        if (!prefs.getBoolean("enableSUN", false)) {
            disabled.add("Sun");
        }
        if (!prefs.getBoolean("enableMON", true)) {
            disabled.add("Mon");
        }
        if (!prefs.getBoolean("enableTUE", true)) {
            disabled.add("Tue");
        }
        if (!prefs.getBoolean("enableWED", true)) {
            disabled.add("Wed");
        }
        if (!prefs.getBoolean("enableTHU", true)) {
            disabled.add("Thu");
        }
        if (!prefs.getBoolean("enableFRI", true)) {
            disabled.add("Fri");
        }
        if (!prefs.getBoolean("enableSAT", false)) {
            disabled.add("Sat");
        }
        return disabled;
    }

    /**
     * Gets the account key from the AccountManager.
     * Shows an error dialog when no key is available.
     * @return Account key if available.
     */
    public String getAccountKey() {
        String key = AccountManager.getInstance().readAccountKey();

        // The dialog appears only when the key is empty, the device is not an emulator and the
        // checker's check() passes. The key, possibly empty, is returned in every case.
        if ((key == null || key.isEmpty()) && !AppUtils.isEmulator()) {
            PlayServicesChecker checker = new PlayServicesChecker(K1MobileApplication.appContext);
            if (checker.check()) {
                AlertDialogFragment fragment =
                        AlertDialogFragment.newInstance(
                                R.string.error,
                                R.string.error_no_gcm_services,
                                R.string.ok,
                                android.R.drawable.ic_dialog_alert,
                                null);
                fragment.show(getParentFragmentManager(), "AlertDialog");
            }
        }

        return key;
    }

    /**
     * This override creates our custom number picker and time picker dialogs.
     * @param preference The preference that has been clicked.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // If a dialog with this tag is already showing, a second tap does not open another one on
        // top of it.
        if (getParentFragmentManager().findFragmentByTag("SETTINGS_DIALOG_FRAGMENT") != null) {
            return;
        }
        PreferenceDialogFragmentCompat dialogFragment;

        if (preference instanceof NumberPickerPreference) {
            String key = preference.getKey();
            dialogFragment = new NumberPickerPreferenceDialogFragment();
            // The dialog reads the preference key from its "key" argument to find the preference
            // it edits.
            Bundle bundle = new Bundle(3);
            bundle.putString("key", key);
            dialogFragment.setArguments(bundle);
        } else if (preference instanceof TimePickerPreference) {
            String key = preference.getKey();
            dialogFragment = new TimePickerPreferenceDialogFragment();
            Bundle bundle = new Bundle(3);
            bundle.putString("key", key);
            dialogFragment.setArguments(bundle);
        } else {
            super.onDisplayPreferenceDialog(preference);
            return;
        }

        // Setting the target fragment links the dialog back to this fragment, so it can look up
        // the preference by that key.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getParentFragmentManager(), "SETTINGS_DIALOG_FRAGMENT");
    }

    /**
     * Parse a time string into a Calendar object.
     * @param timeString Time string formatted as "###:###"
     * @return Calendar object.
     */
    public static Calendar parseTime(String timeString) {
        // For "14:38" the result is today at 14:38. Seconds and milliseconds keep the current
        // time's values. A string without ":" throws ArrayIndexOutOfBoundsException, and a
        // non-number throws NumberFormatException.
        String[] times = timeString.split(":");
        int hour = Integer.valueOf(times[0]);
        int minute = Integer.valueOf(times[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar;
    }

    /**
     * Format a time string as a String in the format HH:MM AM/PM.
     * @param timeString Time string formatted as hours and minutes separated by ":", e.g. "14:38".
     * @return Time String formatted as HH:MM AM/PM
     */
    public static String formatTime(String timeString) {
        // US locale with 12-hour fields: "14:38" becomes "02:38 PM" and "00:05" becomes "12:05
        // AM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        return sdf.format(parseTime(timeString).getTime());
    }
}
