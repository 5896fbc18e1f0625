/*
 * Shows a TimePicker dialog for a TimePickerPreference and writes the chosen time back to it.
 * onCreate seeds the hour and minute fields from the preference or from saved state,
 * onBindDialogView copies them into the picker, and onDialogClosed reads the picker on
 * confirmation, then stores, persists and announces the new time.
 */
package app.prefs

import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import androidx.preference.PreferenceDialogFragmentCompat
import com.selnenia.kace.k1mobile.preferences.TimePickerPreference
import com.kace.k1mobile.R

class TimePickerPreferenceDialogFragment : PreferenceDialogFragmentCompat() {
    private var hour = 0
    private var minute = 0
    private var timePicker: TimePicker? = null
    val timePickerPreference: TimePickerPreference
        get() = preference as TimePickerPreference

    override fun onDialogClosed(positiveResult: Boolean) {
        // A cancelled dialog leaves the preference and its dependents untouched.
        if (positiveResult) {
            hour = timePicker!!.currentHour
            minute = timePicker!!.currentMinute
            NotificationPrefsBase.formatTime("$hour:$minute")
            val pref = timePickerPreference
            val newHour = hour
            val newMinute = minute
            // Store the new time and tell dependents if their enabled state changes
            val wasBlocking = pref.shouldDisableDependents()
            pref.hour = newHour
            pref.minute = newMinute
            // The time is stored as hour:minute without zero padding, so 9:05 is persisted as
            // "9:5".
            pref.persistString("$newHour:$newMinute")
            val isBlocking = pref.shouldDisableDependents()
            // Dependents are told only when the disable state flips between before and after the
            // update.
            if (isBlocking != wasBlocking) {
                pref.notifyDependencyChange(isBlocking)
            }
            pref.notifyChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh dialog, so values come from the preference; otherwise they
        // come from the keys written in onSaveInstanceState, which must match.
        if (savedInstanceState == null) {
            hour = timePickerPreference.hour
            minute = timePickerPreference.minute
        } else {
            hour = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.lastHour")
            minute = savedInstanceState.getInt("NumberPickerPreferenceDialogFragment.lastMinute")
        }
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        timePicker = view.findViewById(R.id.timePicker)
        // The picker is set only if the layout contains R.id.timePicker.
        if (timePicker != null) {
            timePicker!!.currentHour = hour
        }
        if (timePicker != null) {
            timePicker!!.currentMinute = minute
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("NumberPickerPreferenceDialogFragment.lastHour", hour)
        outState.putInt("NumberPickerPreferenceDialogFragment.lastMinute", minute)
    }
}
