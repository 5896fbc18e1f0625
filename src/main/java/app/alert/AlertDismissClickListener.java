package app.alert;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;

import request.ApiRequest;

/**
 * Sends the dismiss request for the shown alert; the fragment's dismiss task hears the outcome.
 */
public class AlertDismissClickListener implements View.OnClickListener {
    public final AlertDetailFragment fragment;

    public AlertDismissClickListener(AlertDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        if (fragment.alert == null) {
            return;
        }
        // Same request and one-minute timeout as the dismiss button of an alert list row.
        ApiRequest request = K1MobileApplication.sessionStore.dismissAlert(fragment.alert.id, fragment.dismissTask);
        fragment.getTaskRunner().execute(request, request.getCacheKey(), 60000L, fragment.dismissTask);
    }
}
