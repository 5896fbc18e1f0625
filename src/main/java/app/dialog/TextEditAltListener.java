/*
 * Click handler that ends the text edit dialog with result code 4, unlike the 0 and -1 that the
 * cancel and confirm handlers pass to finishWithResult.
 */
package app.dialog;

import android.content.DialogInterface;

import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;

public final class TextEditAltListener implements DialogInterface.OnClickListener {
    public final TextEditDialogFragment fragment;

    public TextEditAltListener(TextEditDialogFragment textEditDialogFragment) {
        this.fragment = textEditDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TextEditDialogFragment textEditDialogFragment = this.fragment;
        TextEditDialogFragment.Companion companion = TextEditDialogFragment.Companion;
        textEditDialogFragment.finishWithResult(4);
    }
}
