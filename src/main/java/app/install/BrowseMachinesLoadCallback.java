/*
 * Receives a loaded machine list, shows its items as the selected machines in the activity's list
 * fragment, and then starts a second device-object request for the same managed install using the
 * activity's current search key, text, sort field and default text. That follow-up is answered by
 * a ManagedInstallBrowseMachinesCallback, not by this class. A failure of the first request only
 * shows a long toast with the error text.
 */
package app.install;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.model2.ObjectList;
import request.ApiRequest;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallBrowseMachinesActivity;
import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallBrowseMachinesCallback;

/**
 * Handles the initial list of machines and then requests the machine count.
 */
public class BrowseMachinesLoadCallback extends HostedRequestTask {
    public final ManagedInstallBrowseMachinesActivity activity;

    public BrowseMachinesLoadCallback(ManagedInstallBrowseMachinesActivity activity, FragmentActivity fragmentManager, int mode) {
        super(fragmentManager, mode);
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be an ObjectList; any other type throws ClassCastException before the
        // list fragment is touched.
        ObjectList objectList = (ObjectList) result;

        // Show the loaded machines.
        activity.listFragment.setSelectedMachines(objectList.items);

        ManagedInstallBrowseMachinesCallback callback = new ManagedInstallBrowseMachinesCallback(activity, activity, 2);
        final ApiRequest request = K1MobileApplication.sessionStore.getDeviceObjects(activity.managedInstallId, 0, 1,
                activity.searchState.searchKey, activity.searchState.searchText, activity.searchState.sortField,
                activity.searchState.defaultText, callback);
        activity.getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, callback);

    }

    @Override
    public void onFailed(Throwable error) {
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }
}
