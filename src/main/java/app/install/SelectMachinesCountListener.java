/*
 * Refreshes the select-machines activity whenever an entity is attached or detached: the save item
 * is visible only while hasUnsavedChanges() is true, and the count text is rebuilt. Both callbacks
 * do identical work and ignore the entity passed in.
 */
package app.install;

import app.callback.Attachable;
import app.model.BaseEntity;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity;

/**
 * Updates the state of action items in {@link ManagedInstallSelectMachinesActivity} based on
 * the selected machines.
 */
public class SelectMachinesCountListener implements Attachable {
    public final ManagedInstallSelectMachinesActivity activity;

    public SelectMachinesCountListener(ManagedInstallSelectMachinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(BaseEntity item) {
        activity.saveMenuItem.setVisible(activity.hasUnsavedChanges());
        // The text has the form selected/pendingId; with 3 selected ids and pendingId 12 it reads
        // (3/12).
        activity.setCountText("(" + activity.tabFragment.appState.selectedIds.size() + "/" + activity.pendingId + ")");
    }

    @Override
    public void onDetach(BaseEntity item) {
        activity.saveMenuItem.setVisible(activity.hasUnsavedChanges());
        activity.setCountText("(" + activity.tabFragment.appState.selectedIds.size() + "/" + activity.pendingId + ")");
    }
}
