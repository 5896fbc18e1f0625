package com.selnenia.kace.k1mobile.activities.installs;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

/**
 * Callback for when an update request is finished.
 */
public class ManagedInstallSelectMachinesSaveCallback extends HostedRequestTask {
    public final ManagedInstallSelectMachinesActivity activity;

    public ManagedInstallSelectMachinesSaveCallback(ManagedInstallSelectMachinesActivity activity,
            FragmentActivity fragment, int id) {
        super(fragment, id);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The id is cleared on both the result and the failure path.
        activity.appState.saveRequestId = null;
        // If there are new changes, continue the process by sending up the new changes.
        if (!activity.appState.selectedIds.isEmpty()) {
            activity.saveSelection(activity.appState.selectedIds);
            return;
        }

        // Update internal state, hide the save button.
        activity.setSelectedMachines(activity.appState.loadedMachines);
        activity.saveMenuItem.setVisible(false);

        Toast.makeText(activity, R.string.toast_changes_saved, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.appState.saveRequestId = null;
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG)
                .show();
    }
}
