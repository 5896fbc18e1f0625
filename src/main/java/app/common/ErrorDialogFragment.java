/*
 * Shows a dialog the caller sets and forwards cancel events to a listener the caller sets. When no
 * dialog was set, onCreateDialog turns off dialog showing. It then returns a blank AlertDialog,
 * built once from the host activity and reused, so the framework still gets a non-null Dialog.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Objects;

public class ErrorDialogFragment
extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog fallbackDialog;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // With showing turned off, the fallback dialog only fills the return value and is not
            // displayed.
            setShowsDialog(false);
            if (fallbackDialog == null) {
                Activity activity = getActivity();
                // Throws if the fragment is not attached, because the builder needs the activity
                // as its context.
                Objects.requireNonNull(activity, "null reference");
                fallbackDialog = new AlertDialog.Builder(activity).create();
            }
            dialog = fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // Cancels are dropped when no listener was set.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
