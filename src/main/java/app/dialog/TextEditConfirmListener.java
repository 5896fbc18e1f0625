/*
 * Confirm handler for the text edit dialog. It checks the entered value held in the shared
 * arguments and either finishes with result -1 or shows an error confirmation in place of closing.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import app.util.AppUtils;

import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.kace.k1mobile.R;

public final class TextEditConfirmListener implements DialogInterface.OnClickListener {
    public final Bundle args;
    public final TextEditDialogFragment fragment;

    public TextEditConfirmListener(TextEditDialogFragment textEditDialogFragment, Bundle bundle) {
        this.fragment = textEditDialogFragment;
        this.args = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TextEditDialogFragment textEditDialogFragment = this.fragment;
        Bundle bundle = this.args;
        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        String string = bundle.getString(TextEditDialogFragment.inputValueKey);
        int i2 = (textEditDialogFragment.isMultiline() && textEditDialogFragment.getEmail()) ? 1 : 0;
        // Without the email flag, any value passes. Multiline email fields are checked with
        // areAllEmails, and single-line ones with isValidEmail.
        boolean areAllEmails = !textEditDialogFragment.getEmail() ? true : i2 != 0 ? AppUtils.areAllEmails(string) : AppUtils.isValidEmail(string);
        if (areAllEmails) {
            textEditDialogFragment.finishWithResult(-1);
        } else if (textEditDialogFragment.isUrl()) {
            textEditDialogFragment.showConfirmationDialog(R.string.error_invalid_url, 2);
        } else if (textEditDialogFragment.getEmail()) {
            textEditDialogFragment.showConfirmationDialog(R.string.error_invalid_email, 3);
        }
    }
}
