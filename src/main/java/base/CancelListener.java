package base;

import android.content.DialogInterface;

import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

import app.prefs.AccountManager;

/** The import offer dismissed (back key): it is not offered again, as with Cancel. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final LoginActivity activity;

    public CancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AccountManager.getInstance().markImportPerformed();
    }
}
