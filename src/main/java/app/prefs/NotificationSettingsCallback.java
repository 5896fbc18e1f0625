/*
 * Applies the machine record returned by the push-notification settings request to the settings
 * fragment's shared preferences, then refreshes the fragment's schedule summary. The fragment
 * creates this callback in onStart and passes it to the request service. onSuccess detaches the
 * fragment as a preference listener, writes the schedule keys, removes the block-notification keys
 * for service desk accounts, reattaches the listener and rebuilds the summary. Failures go to the
 * parent handler.
 */
package app.prefs;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ScheduleEntry;

/**
 * Callback for ApiRequest on push notification settings
 */
public class NotificationSettingsCallback extends FragmentRequestCallback {
    /**
     * Fragment whose shared preferences and schedule summary onSuccess updates; set once, in the
     * constructor.
     */
    public final NotificationSettingsFragment fragment10;

    public NotificationSettingsCallback(NotificationSettingsFragment fragment, FragmentActivity context, int flags,
            RequestCallback listener) {
        super(context, flags, listener);
        this.fragment10 = fragment;
    }

    @Override
    public boolean onFailure(Throwable error) {
        // The parent handler decides whether the failure counts as handled, and that flag is
        // returned unchanged.
        boolean handled = super.onFailure(error);
        if (!handled && error != null) {
            if (error.getMessage() != null) {
                String message = error.getMessage();
            }
        }
        return handled;
    }

    @Override
    public void onSuccess(Object data) {
        // The result is cast to ScheduleEntry; a null result takes the last branch, which turns
        // notifications and always_notify on.
        ScheduleEntry schedule = (ScheduleEntry) data;
        SharedPreferences prefs = fragment10.getPreferenceManager().getSharedPreferences();
        // Unregistering first stops the fragment's onSharedPreferenceChanged from reacting to
        // these server-supplied writes and sending them back. The listener is registered again
        // once all writes are done.
        fragment10.getPreferenceManager().getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(fragment10);
        boolean service_desk = AccountManager.getInstance().isServiceDeskAccount();
        if (schedule != null) {
            // The fields choose the branch. If enabled is set, only allow_notifications is
            // written, as false. Otherwise, if both dates are present, a timed schedule is
            // written. If neither holds, always_notify is set true.
            if (schedule.enabled) {
                prefs.edit()
                        .putBoolean("allow_notifications", false)
                        .apply();
            } else if (schedule.startDate != null && schedule.endDate != null) {
                // Times are stored as 24-hour "HH:mm" text, so a time of 9:05 pm becomes "21:05".
                prefs.edit()
                    .putBoolean("always_notify", false)
                    .putString("notify_to",
                            new SimpleDateFormat("HH:mm").format(schedule.startDate.getTime()))
                    .putString("notify_from",
                            new SimpleDateFormat("HH:mm").format(schedule.endDate.getTime()))
                .apply();
                // Each weekday key stores the negation of whether that day's three-letter name is
                // in recipients. For example, a list holding only "Sun" and "Sat" stores enableSUN
                // and enableSAT as false and the other five as true.
                List<String> days = schedule.recipients;
                SharedPreferences.Editor editor = prefs.edit();
                if (!service_desk) {
                    editor.putBoolean("enableSUN", !days.contains("Sun"))
                            .putBoolean("enableMON", !days.contains("Mon"))
                            .putBoolean("enableTUE", !days.contains("Tue"))
                            .putBoolean("enableWED", !days.contains("Wed"))
                            .putBoolean("enableTHU", !days.contains("Thu"))
                            .putBoolean("enableFRI", !days.contains("Fri"))
                            .putBoolean("enableSAT", !days.contains("Sat"));
                } else {
                    // Service desk accounts get all seven days switched on, whatever the list
                    // holds.
                    editor.putBoolean("enableSUN", true)
                            .putBoolean("enableMON", true)
                            .putBoolean("enableTUE", true)
                            .putBoolean("enableWED", true)
                            .putBoolean("enableTHU", true)
                            .putBoolean("enableFRI", true)
                            .putBoolean("enableSAT", true);
                }
                editor.apply();
            } else {
                prefs.edit().putBoolean("always_notify", true).apply();
            }
        } else {
            prefs.edit().putBoolean("allow_notifications", true).putBoolean("always_notify",true).apply();
        }

        // For service desk accounts the block-notification keys are removed after any of the
        // branches above.
        if (service_desk) {
            fragment10.getPreferenceManager().getSharedPreferences().edit().remove("enable_block_notification")
                .remove("block_notification_always")
                .remove("block_notification_start")
                .remove("block_notification_stop")
                .apply();
        }

        fragment10.getPreferenceManager().getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(fragment10);
        fragment10.updateScheduleSummary();
        // Parent success handling runs last, after the preferences and the summary show the new
        // data.
        super.onSuccess(data);
    }
}
