/*
 * Receives the outcome of a machine force-update request made from a MachineActivity. Each of the
 * three outcomes clears the activity's forceCheckInRequestKey. A failure then shows a server error
 * dialog carrying the throwable, a success shows a confirmation toast, and not found does nothing
 * more.
 */
package ui.machine;

import android.widget.Toast;

import app.callback.HostedRequestTask;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.kace.k1mobile.R;

public final class MachineForceUpdateCallback extends HostedRequestTask<Boolean> {
    public final MachineActivity activity;

    public MachineForceUpdateCallback(MachineActivity machineActivity, int i) {
        super(machineActivity, i);
        this.activity = machineActivity;
    }

    @Override
    public void onFailed(Throwable th) {
        MachineActivity machineActivity = this.activity;
        machineActivity.forceCheckInRequestKey = null;
        machineActivity.showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        this.activity.forceCheckInRequestKey = null;
    }

    @Override
    public void onResult(Boolean obj) {
        MachineActivity machineActivity = this.activity;
        machineActivity.forceCheckInRequestKey = null;
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(machineActivity, machineActivity.getString(R.string.force_update_requested), 1).show();
    }
}
