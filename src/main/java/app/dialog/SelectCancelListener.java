/*
 * Cancel button handler for the select dialog. It reports result code 0, the value of
 * Activity.RESULT_CANCELED, and the resultDelivered guard in dismissWithResult turns any later
 * click into a no-op.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SelectCancelListener implements DialogInterface.OnClickListener {
    public final SelectDialogFragment fragment;

    public SelectCancelListener(SelectDialogFragment selectDialogFragment) {
        this.fragment = selectDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelectDialogFragment selectDialogFragment = this.fragment;
        int i2 = SelectDialogFragment.defaultIndex;
        selectDialogFragment.dismissWithResult(0);
    }
}
