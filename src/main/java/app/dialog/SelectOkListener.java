/*
 * OK button handler for the select dialog. It reports result code -1, the value of
 * Activity.RESULT_OK, which makes dismissWithResult add the selected list to the result.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SelectOkListener implements DialogInterface.OnClickListener {
    public final SelectDialogFragment fragment;

    public SelectOkListener(SelectDialogFragment selectDialogFragment) {
        this.fragment = selectDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelectDialogFragment selectDialogFragment = this.fragment;
        int i2 = SelectDialogFragment.defaultIndex;
        selectDialogFragment.dismissWithResult(-1);
    }
}
