package base;

import android.content.DialogInterface;
import android.content.Intent;

import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

/**
 * Import on the import offer: asks the other installed app for its preferences; the answer comes
 * back to LoginActivity.onActivityResult with request code 16.
 */
public final class ImportButtonListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final Intent importIntent;

    public ImportButtonListener(LoginActivity activity, Intent importIntent) {
        this.activity = activity;
        this.importIntent = importIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(importIntent, 16);
    }
}
