package selection;

import com.selnenia.kace.k1mobile.activities.script.ScriptMachineSelectActivity;

import app.callback.Attachable;
import app.model.BaseEntity;

/**
 * Keeps the save action and the "(selected/total)" count of the device picker in step as
 * machines are selected or unselected in its tabs.
 */
public class TabSelectionCallback implements Attachable {
    public final ScriptMachineSelectActivity activity;

    public TabSelectionCallback(ScriptMachineSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(BaseEntity entity) {
        activity.saveItem.setVisible(activity.hasUnsavedChanges());
        activity.updateSubtitle();
    }

    @Override
    public void onDetach(BaseEntity entity) {
        activity.saveItem.setVisible(activity.hasUnsavedChanges());
        activity.updateSubtitle();
    }
}
