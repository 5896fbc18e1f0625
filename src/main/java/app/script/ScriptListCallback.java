/*
 * Handles the object list loaded for a machine-selection screen: the returned items become the
 * selected ids and the fragment's machines, the save item is hidden, and the total is stored as
 * machineCount. A failure shows an error dialog instead.
 */
package app.script;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;
import app.paging.Page;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.activities.script.base.AbstractScriptMachinesActivity;

public class ScriptListCallback extends HostedRequestTask<ObjectList> {
    public final AbstractScriptMachinesActivity activity;

    public ScriptListCallback(AbstractScriptMachinesActivity activity, FragmentActivity host, int requestType) {
        super(host, requestType);
        this.activity = activity;
    }

    @Override
    public void onResult(ObjectList result) {
        Page list = result;
        activity.updateSelectedIds(list.items);

        // saveItem can still be null when the result arrives, so it is hidden only if present.
        if (activity.saveItem != null) {
            activity.saveItem.setVisible(false);
        }

        activity.fragment.setMachines(list.items);
        // Stores the list total, not the size of items; MachineCountUpdater shows it as the second
        // number in "(selected/total)".
        activity.machineCount = list.total;

    }

    @Override
    public void onFailed(Throwable e) {
        activity.showErrorDialog(R.string.error, R.string.error_loading_items, android.R.string.ok, e, false);
    }
}
