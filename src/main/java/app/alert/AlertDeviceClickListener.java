package app.alert;

import android.view.View;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;

/**
 * Opens the machine the shown alert was raised for. Alerts without a device (no id, or an id of
 * zero or less) open nothing.
 */
public class AlertDeviceClickListener implements View.OnClickListener {
    public final AlertDetailFragment fragment;

    public AlertDeviceClickListener(AlertDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        if (fragment.alert != null && null != fragment.alert.deviceId && 0 < fragment.alert.deviceId
                && fragment.getActivity() != null) {
            MachineActivity.launch(fragment.getActivity(), fragment.alert.deviceId, fragment.alert.name);
        }
    }
}
