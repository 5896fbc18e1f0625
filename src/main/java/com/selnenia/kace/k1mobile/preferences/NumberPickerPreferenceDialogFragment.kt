package com.selnenia.kace.k1mobile.preferences

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import com.kace.k1mobile.R
import butterknife.BindView
import butterknife.ButterKnife

// NumberPickerPreferenceDialogFragment.kt: Handles preference dialog fragments for number values
class NumberPickerPreferenceDialogFragment : PreferenceDialogFragmentCompat() {
    // Minimum and maximum values
    var maxValue = 0
    var minValue = 0

    // Current value
    var currentValue = 0

    // Dialog message text
    @JvmField
    @BindView(R.id.text_dialog_message)
    var textDialogMessage: TextView? = null

    // Number picker in the dialog
    @JvmField
    @BindView(R.id.number_picker)
    var numberPicker: NumberPicker? = null

    // Do when the view is created
    override fun onBindDialogView(v: View) {
        super.onBindDialogView(v)

        // Bind the views to the fields
        ButterKnife.bind(this, v)

        // Handle the message box
        if (textDialogMessage != null)
            textDialogMessage!!.text = numberPickerPreference.dialogMessage

        // Set up the data for the number picker
        if (numberPicker != null)
            // Bounds are set before the value because NumberPicker clamps the value into the
            // current range. Setting value last keeps it from being clamped against stale bounds.
            numberPicker!!.minValue = minValue
        if (numberPicker != null)
            numberPicker!!.maxValue = maxValue
        if (numberPicker != null)
            numberPicker!!.value = currentValue
        if (numberPicker != null)
            numberPicker!!.requestFocus()
    }

    // Do when the dialog is created
    override fun onCreate(savedInstanceState: Bundle?) {
        // On first creation the values come from the preference. After recreation they come from
        // the Bundle written in onSaveInstanceState.
        super.onCreate(savedInstanceState)

        // Based on the provided information
        if (savedInstanceState == null) {
            // Pull the information from the caller
            currentValue = numberPickerPreference.currentValue
            maxValue = numberPickerPreference.maxValue
            minValue = numberPickerPreference.minValue
        } else {
            // Get the information saved here
            currentValue = savedInstanceState.getInt(VALUE_KEY)
            maxValue = savedInstanceState.getInt(MAXIMUM_KEY)
            minValue = savedInstanceState.getInt(MINIMUM_KEY)
        }
    }

    // Do when the dialog closes
    override fun onDialogClosed(positiveResult: Boolean) {
        // If the result is appropriate
        if (positiveResult) {
            // Clear the number picker's focus and read its value
            if (numberPicker != null)
                numberPicker!!.clearFocus()
            // Clearing focus first commits a number still being typed into the picker's text
            // field, so value reflects it.
            val value = numberPicker!!.value

            // Alert the preference that the content has changed
            numberPickerPreference.setValue(value)
        }
    }

    // Return the dialog's preference as its number picker preference type
    val numberPickerPreference: NumberPickerPreference
        get() = preference as NumberPickerPreference

    // Do when saving the instance state
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save the data for later restoration
        outState.putInt(VALUE_KEY, currentValue)
        outState.putInt(MINIMUM_KEY, minValue)
        outState.putInt(MAXIMUM_KEY, maxValue)
    }

    companion object {
        // Key strings for the object
        private const val MAXIMUM_KEY = "NumberPickerPreferenceDialogFragment.max"
        private const val MINIMUM_KEY = "NumberPickerPreferenceDialogFragment.min"
        private const val VALUE_KEY = "NumberPickerPreferenceDialogFragment.value"
    }
}
