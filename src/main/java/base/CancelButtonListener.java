/*
 * Handles Cancel on the import offer: the import is recorded as performed in AccountManager and
 * the dialog is closed.
 */
package base;

import android.content.DialogInterface;

import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import app.prefs.AccountManager;

/** Cancel on the import offer: the import is not offered again. */
public final class CancelButtonListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public CancelButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the same mark CancelListener sets on a back-key dismissal, so both ways out end
        // alike.
        AccountManager.getInstance().markImportPerformed();
        dialog.dismiss();
    }
}
