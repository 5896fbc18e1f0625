/*
 * Asks the user to confirm logging out and, on confirmation, runs the logout request through the
 * hosting activity's request manager. The static show methods build the arguments with createArgs
 * and show the dialog. dismissWithResult starts the request with logoutTask as its callback and
 * records its cache key in taskKey. taskKey is saved with the instance state, and after recreation
 * onActivityCreated uses it to reattach the new logoutTask to a request that is still pending. The
 * host must be a SessionAwareActivity, since both paths cast getActivity() to it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import request.ApiRequest;
import app.callback.FragmentRequestCallback;
import app.ui.AlertDialogFragment;
import app.ui.SessionAwareActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

/**
 * A wrapper for displaying an AlertDialog configured for logging out.
 */
@SuppressLint("ValidFragment")
public class LogoutDialogFragment extends AlertDialogFragment {

    /**
     * Recreated in T on every creation and rebound to getActivity(), so restored listeners and new requests
     * use the current activity.
     */
    public FragmentRequestCallback<Boolean> logoutTask;

    /**
     * Cache key of the logout request in flight. It is null when no request was started, or after
     * LogoutTask.onStart clears it.
     */
    public String taskKey;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        logoutTask = new LogoutTask(this, getActivity(), 1, null);
        if (savedInstanceState != null) {
            taskKey = savedInstanceState.getString(TASK_KEY);
            // A null or empty key means no request was pending when the state was saved, so
            // nothing is reattached.
            if (taskKey != null && !taskKey.isEmpty()) {
                // Reattach to the pending logout request after a restore.
                SessionAwareActivity a = (SessionAwareActivity) getActivity();
                a.getSpiceManagerIfBound().addListenerIfPending(Boolean.class, taskKey, logoutTask);
            }
        }
        if(logoutTask != null) {
            logoutTask.setFragment(getActivity());
        }
    }

    @Override
    public void dismissWithResult(int result) {
        // Only result code 0 starts the logout; any other code returns without action, and the
        // superclass version is not called here.
        if (result == 0) {
            SessionAwareActivity a = (SessionAwareActivity) getActivity();
            ApiRequest req = K1MobileApplication.sessionStore.createLogoutRequest(logoutTask);
            // The key is kept so that a recreated fragment can find this request again.
            taskKey = req.getCacheKey();
            a.getSpiceManagerIfBound().execute(req, taskKey, -1L, logoutTask);
        }
    }

    public static void showLogoutDialog(FragmentActivity h) {
        LogoutDialogFragment dialogFragment = new LogoutDialogFragment();

        dialogFragment.setArguments(dialogFragment.createArgs(
                h.getString(R.string.confirmation_dialog_title),
                h.getString(R.string.logout_dialog_message)));

        dialogFragment.show(h.getSupportFragmentManager(), "LogoutDialogFragment");
    }

    /**
     * With no unsaved changes, this falls back to the plain logout dialog; the two paths differ
     * only in the message text.
     */
    public static void showAbandonLogoutDialog(FragmentActivity h, boolean hasUnsavedChanges) {
        if (hasUnsavedChanges) {
            LogoutDialogFragment dialogFragment = new LogoutDialogFragment();

            dialogFragment.setArguments(dialogFragment.createArgs(
                    h.getString(R.string.confirmation_dialog_title),
                    h.getString(R.string.abandon_changes_logout_dialog_message)));

            dialogFragment.show(h.getSupportFragmentManager(), "LogoutDialogFragment");
        } else {
            showLogoutDialog(h);
        }
    }

    public Bundle createArgs(String titleString, String messageString) {
        return buildArguments(
                titleString,
                messageString,
                R.string.logout_dialog_yes,
                R.string.logout_dialog_no,
                null,
                android.R.drawable.ic_dialog_alert,
                null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TASK_KEY, taskKey);
    }

    private static final String TASK_KEY = " com.selnenia.kace.k1mobile.ui.LogoutDialogFragment";

}
