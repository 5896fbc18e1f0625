/*
 * Callback for the logout request that, when the request starts, ends the local session and opens
 * the login screen. It clears its owner's taskKey so a recreated dialog does not reattach, sets
 * the shared session store to null and launches LoginActivity in a fresh task.
 */
package app.dialog;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.ui.AbstractBaseActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.login.LoginActivity;
import com.kace.k1mobile.R;

public class LogoutTask extends FragmentRequestCallback<Boolean> {
    public final LogoutDialogFragment owner;

    public LogoutTask(LogoutDialogFragment owner, FragmentActivity fragment, int pendingRequests,
                      RequestCallback requestCallback) {
        super(fragment, pendingRequests, requestCallback);
        this.owner = owner; // only used onStart
    }

    @Override
    public void onStart() {
        super.onStart();

        owner.taskKey = null;

        // End the session.
        K1MobileApplication.sessionStore = null;

        // Go back to the login screen
        Intent intent = new Intent(fragment.getApplicationContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so Back
        // cannot return to screens of the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
        if (fragment instanceof AbstractBaseActivity) {
            fragment.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

}
