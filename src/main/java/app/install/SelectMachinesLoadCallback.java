/*
 * Takes the count result requested after a machine search, stores its total in the activity's
 * pendingId, and then rebuilds the count text from the selected ids and that total.
 */
package app.install;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity;

/**
 * Handles the machine count result.
 */
public class SelectMachinesLoadCallback extends HostedRequestTask {
    public final ManagedInstallSelectMachinesActivity activity;

    public SelectMachinesLoadCallback(ManagedInstallSelectMachinesActivity activity, FragmentActivity fragmentManager, int mode) {
        super(fragmentManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ObjectList objectList = (ObjectList) result;

        // Set the pending count.
        activity.pendingId = objectList.total;
        // Example: a total of 25 with 4 selected ids gives pendingId 25 and the text (4/25); the
        // list items themselves are not read.
        activity.setCountText("(" + activity.tabFragment.appState.selectedIds.size() + "/" + activity.pendingId + ")");
    }

    @Override
    public void onFailed(Throwable error) {
        error.toString();
    }
}
