/*
 * Click handler that ends the text edit dialog with result code 0, the value of
 * Activity.RESULT_CANCELED, without the input check that the confirm handler runs.
 */
package app.dialog;

import android.content.DialogInterface;

import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;

public final class TextEditCancelListener implements DialogInterface.OnClickListener {
    public final TextEditDialogFragment fragment;

    public TextEditCancelListener(TextEditDialogFragment textEditDialogFragment) {
        this.fragment = textEditDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TextEditDialogFragment textEditDialogFragment = this.fragment;
        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        textEditDialogFragment.finishWithResult(0);
    }
}
