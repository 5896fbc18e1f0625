package com.selnenia.kace.k1mobile.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.TextEditAltListener
import app.dialog.TextEditCancelListener
import app.dialog.TextEditConfirmListener
import app.ui.AlertDialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.kace.k1mobile.R

/**
 * TextEditDialogFragment.kt:
 * A dialog fragment for editing single-line or multi-line text content.
 */
class TextEditDialogFragment : DialogFragment() {
    // All of the properties of the dialog
    var title: String = ""
    var initialText: String = ""
    var isMultiline: Boolean = false
    var isUrl: Boolean = false
    var email: Boolean = false
    var requiresInput: Boolean = false
    var numericInput = false
    var okButtonTitle: String = ""
    var alternateButtonTitle: String? = null
    var cancelButtonTitle: String = ""
    var message: String? = null
    var placeholderText: String? = null
    var secureField: Boolean = false

    // The UI component of the dialog
    @JvmField
    @BindView(R.id.dialogEditText)
    var dialogEditText: EditText? = null

    // The result callback for the finished object
    var resultCallback: ((FragmentActivity?, Boolean, String) -> Unit)? = null

    // The already-delivered result from the object
    var resultDelivered = false

    // The result handler for use with the dialog
    fun finishWithResult(result: Int) {
        // The result is delivered at most once. The flag is set before dismiss() so any call reached
        // during it returns early.
        if (resultDelivered)
            return

        resultDelivered = true

        dismiss()

        // If there is a callback
        if (resultCallback != null) {
            if (resultCallback != null) {
                // The Boolean is true only for result 0. The text is read from the arguments that
                // afterTextChanged keeps updated, and defaults to an empty string.
                resultCallback!!.invoke(
                        activity, result == 0, arguments?.getString(inputValueKey) ?: "")
            }
        }
        // Otherwise
        else if (targetFragment != null) {
            val target = targetFragment
            val requestCode = targetRequestCode
            val intent = Intent()

            // BUTTON_POSITIVE is -1. Codes 2 and 3 arrive from the confirmation dialogs through U.
            // All three attach the edited text, and any other code attaches none at this step.
            if (result == Dialog.BUTTON_POSITIVE) {
                intent.putExtra(inputValueKey, arguments?.getString(inputValueKey))
            } else if (result == 2) {
                intent.putExtra(inputValueKey, arguments?.getString(inputValueKey))
            } else if (result == 3) {
                intent.putExtra(inputValueKey, arguments?.getString(inputValueKey))
            }

            // The code is added as an extra, then all arguments are copied in. The receiver sees
            // the full original bundle plus the edited text.
            intent.putExtra(outputCodeKey, result)
            arguments?.also { intent.putExtras(it) }
            target?.onActivityResult(requestCode, result, intent)
        }
    }

    // When setting up an input dialog, the buttons must be disabled by default
    fun setButtonsEnabled(enable: Boolean) {
        // Get the dialog first
        val dialog = dialog as AlertDialog

        // Get all allowed buttons
        val allowedButtons = listOf(AlertDialog.BUTTON_NEGATIVE,
                AlertDialog.BUTTON_POSITIVE)

        // For each button
        for (index in allowedButtons) {
            // Enable or disable it
            val button = dialog.getButton(index)
            // getButton returns null until the dialog has been shown, so this must run only after
            // that.
            button.isEnabled = enable
        }
    }

    // When secondary input fields are in use, extra confirmation is required
    // Ask for it with this dialog, it is identical except for messaging
    fun showConfirmationDialog(resource: Int, requestCode: Int) {
        // If the fragment manager cannot be obtained, stop
        val manager = fragmentManager ?: return

        // Create bundle for message fragment
        val thisExtras = Bundle()
        // The request code travels both in the extras and with the target registration. When 2 or
        // 3 comes back, U finishes this dialog with that code.
        thisExtras.putInt(requestCodeKey, requestCode)

        // Set up for dialog display
        val newDialog = AlertDialogFragment.newInstance(
                R.string.confirmation_dialog_title,
                resource,
                R.string.ok,
                android.R.drawable.ic_dialog_alert,
                thisExtras)
        newDialog.setTargetFragment(this, requestCode)
        newDialog.show(manager, errorDialogKey)
    }

    // Prepares the object for use
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the builder
        val builder = AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)

        // Obtain the arguments from the fragment
        var arguments: Bundle? = arguments

        // If arguments are null, create empty ones
        if (arguments == null) {
            // A missing bundle yields an empty title and text, default captions and all flags
            // false.
            arguments = Bundle()
        }

        title = arguments.getString(titleKey) ?: ""

        // Get the text to edit
        initialText = arguments.getString(inputValueKey) ?: ""

        // Determine if multi-line or not
        isMultiline = (arguments.containsKey(isMultilineKey)
                && arguments.getBoolean(isMultilineKey))
        isUrl = arguments.getBoolean(isUrlKey)
        email = arguments.getBoolean(isEmailKey)
        requiresInput = arguments.getBoolean(requiresInputKey)
        numericInput = arguments.getBoolean(numericInputKey)
        placeholderText = arguments.getString(placeholderTextKey)
        message = arguments.getString(messageKey)
        secureField = arguments.getBoolean(secureFieldKey)

        // Get the appropriate captions for the buttons
        cancelButtonTitle = getString(R.string.cancel)
        // Falls back to the localized OK caption. The alternate button is added only when its
        // title is present.
        okButtonTitle = arguments.getString(okButtonTitleKey)
            ?: getString(R.string.ok)
        alternateButtonTitle = arguments.getString(alternateButtonTitleKey)

        // Grab the default view from the builder
        val inflater = requireActivity().layoutInflater
        val dialogView: View

        // If this is a URL, use the URL layout
        if (isUrl) {
            // Inflate the dialog
            dialogView = inflater.inflate(R.layout.dialog_urltext, null)
        } else {
            // If this is multi-line, use the multi-line layout
            val viewId = if (isMultiline)
                R.layout.dialog_multilinetext
            else
            // Otherwise, use the single line layout
                R.layout.dialog_singlelinetext
            // Inflate the dialog
            dialogView = inflater.inflate(viewId, null)
        }

        // Connect the view to the variables
        ButterKnife.bind(this, dialogView)

        // Place the dialog view, initial text, and button title within the dialog
        builder.setView(dialogView)
                .setTitle(title)

        // Add the button to the callback when necessary
        if (alternateButtonTitle != null) {
            // The alternate action uses the negative slot, which setButtonsEnabled also toggles.
            builder.setNegativeButton(alternateButtonTitle, TextEditAltListener(this))
        }

        // Now do the other two buttons
        builder.setNeutralButton(cancelButtonTitle, TextEditCancelListener(this))
                .setPositiveButton(okButtonTitle, TextEditConfirmListener(this, arguments))

        // If there is a message
        if (message != null) {
            // Set the message
            builder.setMessage(message)
        }

        // Place the initial text within the dialog's view
        if (dialogEditText != null)
            dialogEditText!!.setText(initialText)

        // Set the insertion point at the end of the initial text
        if (dialogEditText != null)
            // This puts the cursor after the initial text: "abc" places it at 3.
            dialogEditText!!.setSelection(initialText.length)

        // Set some behaviors depending on multi- or single-line
        if (dialogEditText != null)
            // Single-line fields select everything on focus so typing replaces the text.
            // Multi-line fields keep the cursor where it is.
            dialogEditText!!.setSelectAllOnFocus(!isMultiline)

        if (dialogEditText != null)
            dialogEditText!!.hint = placeholderText

        if (dialogEditText != null) {
            dialogEditText!!.inputType = when {
                // Order matters: numeric wins over secure, and both together give a numeric
                // password. Secure text drops CAP_SENTENCES. isUrl and email do not affect the
                // input type here.
                numericInput && secureField -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                numericInput -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                secureField -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                isMultiline -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        }

        // Get callbacks for when content is added or removed
        if (dialogEditText != null)
            dialogEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Save the dialog text into the arguments
                    val thisArgs: Bundle? = arguments
                    // Each edit is written back under inputValueKey, where finishWithResult and
                    // the positive listener read the text.
                    thisArgs?.putString(inputValueKey, s.toString())

                    // When text is added or removed, validate the result against required input as necessary
                    if (requiresInput)
                        // Empty text disables OK and the alternate button, and the first character
                        // re-enables them.
                        setButtonsEnabled(s.isNotEmpty())
                }
            })

        // Generate the dialog
        val result = builder.create()

        // Unless delaying the keyboard
        if (!arguments.getBoolean(delayKeyboardShowKey)) {
            // Get the dialog's window and show the keyboard as soon as possible
            if (result.window != null)
                // The soft keyboard appears as soon as the dialog opens unless
                // delayKeyboardShowKey is true.
                result.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        return result
    }

    // Handles the Android app lifecycle when the dialog is set to show
    override fun onStart() {
        // Perform superclass actions first
        super.onStart()

        // If requiring valid input, disable positive results by default
        if (requiresInput)
            // The buttons are enabled only when the field already holds text. newInputInstance
            // starts with empty text, so the first keystroke enables them.
            setButtonsEnabled(dialogEditText?.text?.isNotEmpty() == true)
    }

    // Handle the message callback when it is received
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // When a confirmation of a message is generated, process the result
        when (requestCode) {
            // Only confirmation codes 2 and 3 are handled, and each is passed on unchanged as the
            // result code.
            2, 3 -> finishWithResult(requestCode)
        }
    }

    companion object {
        // Keys for the dialog's initial creation
        @JvmField val titleKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "title"
        @JvmField val isMultilineKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "isMultiline"
        @JvmField val isUrlKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "isURL"
        @JvmField val isEmailKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "isEMail"
        @JvmField val requiresInputKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "requiresInput"
        @JvmField val messageKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "message"
        @JvmField val placeholderTextKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "placeholderText"
        @JvmField val requestCodeKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "requestCode"
        @JvmField val errorDialogKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "errorDialog"
        @JvmField val numericInputKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "numericInput"
        @JvmField val delayKeyboardShowKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "delayKeyboardShow"
        @JvmField val secureFieldKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "secureField"
        @JvmField val okButtonTitleKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "okButtonTitle"
        @JvmField val alternateButtonTitleKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "alternateButtonTitle"

        // Keys for the dialog output arguments
        @JvmField val inputValueKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "inputValue"
        @JvmField val outputCodeKey = "com.selnenia.kace.k1mobile.ui.TextEditDialogFragment." + "outputCode"

        // Creates a new instance of the dialog
        fun newInstance(targetFragment: Fragment?, requestCode: Int,
                        title: String, initialText: String,
                        multiline: Boolean, extras: Bundle?): TextEditDialogFragment {
            // Create the arguments bundle
            val arguments = Bundle()
            arguments.putString(titleKey, title)
            arguments.putString(inputValueKey, initialText)
            arguments.putBoolean(isMultilineKey, multiline)

            // Place the supplementary arguments into the existing bundle
            if (extras != null)
                // Extras are merged last, so any of them using the same keys override the title,
                // text or multiline flag.
                arguments.putAll(extras)

            // Create the fragment
            val newOne = TextEditDialogFragment()
            newOne.setArguments(arguments)

            // Place the target fragment if it exists
            if (targetFragment != null)
                newOne.setTargetFragment(targetFragment, requestCode)

            return newOne
        }

        // Creates a new single-line instance of the dialog
        fun newSingleLineInstance(targetFragment: Fragment?, requestCode: Int,
                                  title: String, initialText: String,
                                  extras: Bundle?): TextEditDialogFragment {
            return newInstance(targetFragment, requestCode, title, initialText,
                    false, extras)
        }

        // Creates a new multi-line instance of the dialog
        fun newMultilineInstance(targetFragment: Fragment?, requestCode: Int,
                                 title: String, initialText: String,
                                 extras: Bundle?): TextEditDialogFragment {
            return newInstance(targetFragment, requestCode, title, initialText,
                    true, extras)
        }

        // Creates an instance of an input dialog in general
        fun newInputInstance(targetFragment: Fragment?, requestCode: Int,
                             title: String,
                             message: String,
                             numericInput: Boolean,
                             delayKeyboardShow: Boolean,
                             secureField: Boolean,
                             placeholderText: String): TextEditDialogFragment {
            // Create the bundle
            val thisExtras = Bundle()
            // Input instances always require input, so OK stays disabled while the field is empty.
            thisExtras.putBoolean(requiresInputKey, true)
            thisExtras.putString(placeholderTextKey, placeholderText)
            thisExtras.putString(messageKey, message)
            thisExtras.putBoolean(numericInputKey, numericInput)
            thisExtras.putBoolean(delayKeyboardShowKey, delayKeyboardShow)
            thisExtras.putBoolean(secureFieldKey, secureField)

            // Create the object
            val newOne = newSingleLineInstance(null, requestCode,
                    title, "", thisExtras)

            // Assign the target fragment if available
            if (targetFragment != null)
                newOne.setTargetFragment(targetFragment, requestCode)

            return newOne
        }
    }
}
