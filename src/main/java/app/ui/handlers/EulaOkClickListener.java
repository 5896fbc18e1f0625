/*
 * Handles the EULA OK button by dismissing the dialog and recording in the account preferences
 * that the license was agreed to, along with the accepted license version. It then lets the
 * activity handle its intent. Clicks on any other view id are ignored.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.selnenia.kace.k1mobile.activities.InitialActivity;
import com.kace.k1mobile.R;

import app.prefs.AccountManager;
import app.base.PrefsProvider;

public final class EulaOkClickListener implements View.OnClickListener {
    public final InitialActivity activity;
    public final AccountManager prefs;

    public EulaOkClickListener(InitialActivity initialActivity, AccountManager accountManager) {
        this.activity = initialActivity;
        this.prefs = accountManager;
    }

    @Override
    public final void onClick(View view) {
        InitialActivity initialActivity = this.activity;
        PrefsProvider prefsProvider = this.prefs;
        int i = InitialActivity.DEFAULT_FLAGS;
        if (R.id.eula_button_ok == view.getId()) {
            Dialog dialog = initialActivity.eulaDialog;
            dialog.dismiss();
            SharedPreferences.Editor edit = prefsProvider.getPreferences().edit();
            edit.putBoolean("license_agreed_to", true);
            edit.putInt("accepted_license_version", prefsProvider.licenseVersion);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so handleIntent already sees the new values.
            edit.apply();
            initialActivity.handleIntent();
        }
    }
}
