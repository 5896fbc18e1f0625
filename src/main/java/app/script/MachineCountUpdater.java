/*
 * Keeps a machine-selection screen's save button and count label in step as entities are attached
 * or detached. Both callbacks do the same refresh: the save item is shown only while the activity
 * reports changes, and the label shows the selected count over the total.
 */
package app.script;

import app.callback.Attachable;
import app.model.BaseEntity;
import app.model2.InventoryBase;

import com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity;

public class MachineCountUpdater implements Attachable {
    public final AbstractScriptMachinesActivity activity;

    @Override
    public void onAttach(BaseEntity entity) {
        InventoryBase summary = (InventoryBase) entity;
        activity.saveItem.setVisible(activity.hasChanges());
        // With 3 machines in the fragment's app state and machineCount 10, the label reads
        // "(3/10)".
        activity.setCountText(
            "(" + activity.fragment.appState.machines.size() + "/" + activity.machineCount + ")");
    }

    @Override
    public void onDetach(BaseEntity entity) {
        InventoryBase summary = (InventoryBase) entity;
        activity.saveItem.setVisible(activity.hasChanges());
        activity.setCountText(
            "(" + activity.fragment.appState.machines.size() + "/" + activity.machineCount + ")");
    }

    public MachineCountUpdater(AbstractScriptMachinesActivity activity) {
        this.activity = activity;
    }
}
