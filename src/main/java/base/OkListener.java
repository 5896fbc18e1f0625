package base;

import android.content.DialogInterface;

import com.selnenia.kace.k1mobile.activities.login.LoginActivity;

/** OK on the "import failed" alert: closes it; the sign-in screen stays. */
public final class OkListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;

    public OkListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
