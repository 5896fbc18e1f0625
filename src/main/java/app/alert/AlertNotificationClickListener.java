/*
 * Opens NotificationsForAlertActivityMD for the shown alert, passing the signed-in user's id along
 * with the alert's id and owner.
 */
package app.alert;

import android.content.Intent;
import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.alert.NotificationsForAlertActivityMD;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;

/**
 * Lists the signed-in user's notifications that produced the shown alert.
 */
public class AlertNotificationClickListener implements View.OnClickListener {
    public final AlertDetailFragment fragment;

    public AlertNotificationClickListener(AlertDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        // Does nothing before an alert is loaded or once the fragment has no activity, since the
        // intent needs that activity as its context.
        if (fragment.alert == null || fragment.getActivity() == null) {
            return;
        }
        // The keys are the ones NotificationsForAlertActivityMD reads in onCreate.
        Intent intent = new Intent(fragment.getActivity(), NotificationsForAlertActivityMD.class);
        // Assumes a signed-in session: K1MobileApplication.dataStore and its credentials must be
        // set here.
        intent.putExtra("UserId", K1MobileApplication.dataStore.credentials.id);
        intent.putExtra("AlertId", fragment.alert.id);
        intent.putExtra("AlertName", fragment.alert.owner);
        fragment.startActivity(intent);
    }
}
