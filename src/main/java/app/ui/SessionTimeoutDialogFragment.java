/*
 * Dialog for an expired session that reports its outcome at most once. With a target fragment, the
 * result goes through that fragment's onActivityResult. With no target and a cancel result, it
 * starts the login activity with a resume flag. The parent class builds the dialog, which is then
 * sized to its content and kept open on outside touches.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.kace.k1mobile.R;

/**
 * Session timeout dialog. When cancelled without a target fragment, it returns to the login screen.
 */
public class SessionTimeoutDialogFragment extends AlertDialogFragment {

    /** Set once the result has been delivered */
    public boolean timedOut = false;

    @Override
    public void dismissWithResult (int resultCode) {
        // Once timedOut is set, later calls return here, so the result is delivered only once.
        if (timedOut) {
            return;
        }

        // The flag is set before dismiss() so that a call arriving again during the dismiss
        // returns early.
        timedOut = true;
        dismiss();

        Fragment target = getTargetFragment();
        // With no target, only a cancel result does anything; any other code just closes the
        // dialog.
        if (target != null) {
            Intent result = new Intent();
            // getLong yields 0 if the key is absent; putExtras below then copies every argument,
            // this key included.
            result.putExtra("com.selnenia.kace.common.ui.SessionTimeoutDialogFragment.selected",
                    getArguments().getLong("com.selnenia.kace.common.ui.SessionTimeoutDialogFragment.selected"));
            result.putExtras(getArguments());
            target.onActivityResult(getTargetRequestCode(), resultCode, result);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Return to the login screen to resume the session
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("ResumeSession", true);

            // Push the server address to the login screen
            loginIntent.putExtra("K1Address", K1MobileApplication.appVersion);
            getActivity().startActivity(loginIntent);
            getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // Size the window to its content in both directions.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Taps outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
