/*
 * Handles a machine search result in two steps. First, the returned items become both the
 * activity's selected machines and the tab fragment's machine list. Second, a follow-up
 * device-object request goes out for the same managed install. That request is answered by
 * SelectMachinesLoadCallback, which writes the total into pendingId and the count text. Failures
 * show the error as a long toast.
 */
package app.install;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallSelectMachinesActivity;

/**
 * Handles the result of a machine search in SelectMachinesActivity.
 */
public class SelectMachinesSearchCallback extends HostedRequestTask {
    public final ManagedInstallSelectMachinesActivity activity;

    public SelectMachinesSearchCallback(ManagedInstallSelectMachinesActivity activity, FragmentActivity fragmentManager, int mode) {
        super(fragmentManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ObjectList objectList = (ObjectList) result;

        // Set the selected machines.
        activity.setSelectedMachines(objectList.items);

        // Hide the save menu item.
        if (activity.saveMenuItem != null) {
            // Hiding is skipped while saveMenuItem is still null, so this callback does not throw
            // if it runs before that field is set.
            activity.saveMenuItem.setVisible(false);
        }

        // Set the searched machines.
        activity.tabFragment.setMachines(objectList.items);
        
        // Request the machine count.
        SelectMachinesLoadCallback callback = new SelectMachinesLoadCallback(activity, activity, 2);
        final ApiRequest request = K1MobileApplication.sessionStore.getDeviceObjects(activity.managedInstallId, 0, 1,
                "searchString", activity.appState.searchText, "name", "",
                callback);
        activity.getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, callback);
    }

    @Override
    public void onFailed(Throwable error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }
}
