/*
 * Shows one alert through an entity fragment and reports a dismissal back to the caller.
 * loadEntity fetches the alert as a ConnectionInfo by id and runs that request on the bound spice
 * manager, and a load failure shows an error dialog. createFragment gives the AlertDetailFragment
 * a NewTicketSupport that the activity also registers as a listener. onSelected forwards a chosen
 * queue and pattern to that same object, and onEntityUpdated returns the alert id in the result
 * intent and closes the screen.
 */
package com.selnenia.kace.k1mobile.activities.alert;

import android.content.Intent;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;
import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment.AlertDetailListener;
import com.kace.k1mobile.R;

import activity.EntityActivity;

import app.callback.FragmentRequestCallback;
import app.callback.RequestCallback;
import app.model2.ConnectionInfo;
import request.ApiRequest;
import app.ui.AbstractEntityFragment;
import app.model2.NamedPatternSet;
import app.model2.PatternFilter;
import app.servicedesk.ui.QueuePatternDialogFragment;
import app.ticket.support.NewTicketSupport;

/**
 * This activity shows the details of an alert.
 */
public class AlertDetailActivity extends EntityActivity<ConnectionInfo, AlertDetailListener>
    implements AlertDetailListener, QueuePatternDialogFragment.OnPatternSelectedListener {
    public static final int DEFAULT_MODE = 0;

    @Override
    public void loadEntity(Long id, RequestCallback<ConnectionInfo> callback) {
        ApiRequest request =
                K1MobileApplication.sessionStore.getConnectionInfo(id,
                        new FragmentRequestCallback<>(this, 2,
                                callback));
        // The callback stored on the request is the FragmentRequestCallback wrapped around the
        // caller's callback, so results reach the caller through that wrapper.
        getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L, (FragmentRequestCallback) request.getCallback());
    }

    @Override
    public boolean handleError(Throwable exception) {
        showErrorDialog(R.string.error, R.string.error_loading_alert, android.R.string.ok,
                exception, false);
        // Returns true for every exception, after the dialog has been shown.
        return true;
    }

    /**
     * alert has been dismissed.
     *
     * @param connectionInfo The alert that was dismissed.
     */
    @Override
    public void onEntityUpdated(ConnectionInfo connectionInfo) {
        Intent data = new Intent();
        data.putExtra("com.selnenia.kace.k1mobile.activities.alert.AlertDetailActivity.dismiss_id",
                connectionInfo.id);
        // The result is set before finish, so the caller receives RESULT_OK with the dismissed id
        // when this screen closes.
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public AbstractEntityFragment<ConnectionInfo, AlertDetailListener> createFragment() {
        AlertDetailFragment fragment = new AlertDetailFragment();
        // The fragment's buttons read its ticket support, as on the master-detail alert screens.
        fragment.ticketPermission = new NewTicketSupport(this, null, null);
        addListener(fragment.ticketPermission);
        return fragment;
    }

    /** The queue (and template) picked for the ticket about this alert. */
    @Override
    public void onSelected(NamedPatternSet queue, PatternFilter pattern) {
        ((AlertDetailFragment) listFragment).ticketPermission.onSelected(queue, pattern);
    }
}
