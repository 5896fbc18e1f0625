/*
 * Handles the end of a machine-change request: on success it makes the loaded machines the
 * activity's selected set, hides the save item and shows a short confirmation toast; on failure it
 * shows the error text in a long toast.
 */
package com.selnenia.kace.k1mobile.activities.installs;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

/**
 * Callback for when a change request is finished.
 */
public class ManagedInstallSelectMachinesChangesCallback extends HostedRequestTask {
    public final ManagedInstallSelectMachinesActivity activity;

    public ManagedInstallSelectMachinesChangesCallback(ManagedInstallSelectMachinesActivity activity,
            FragmentActivity fragment, int id) {
        super(fragment, id);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Cleared on both paths so the activity no longer holds the id of this finished request.
        activity.appState.unlinkRequestId = null;
        // Update internal state, hide the save button.
        activity.setSelectedMachines(activity.appState.loadedMachines);
        activity.saveMenuItem.setVisible(false);

        Toast.makeText(activity, R.string.toast_changes_saved, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.appState.unlinkRequestId = null;
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG)
                .show();
    }
}
