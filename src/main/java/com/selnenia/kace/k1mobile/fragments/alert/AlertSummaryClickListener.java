package com.selnenia.kace.k1mobile.fragments.alert;

import android.view.View;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import request.ApiRequest;

import app.fragments.BaseApplianceFragment;

/**
 * Sends the request for the holder's alert when the row is clicked.
 */
public class AlertSummaryClickListener implements View.OnClickListener {
    public final AlertSummaryFragment.AlertSummaryHolder holder;

    public AlertSummaryClickListener(AlertSummaryFragment.AlertSummaryHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();

        // Queue the request for the holder's alert with a one minute timeout
        ApiRequest request = K1MobileApplication.sessionStore.dismissAlert(holder.alert.id, holder.dismissTask);
        BaseApplianceFragment fragment = holder.fragment;
        // 60000L ms is the one-minute timeout. The same holder.dismissTask goes to both the request and
        // the queue.
        fragment.getTaskRunner().execute(request, request.getCacheKey(), 60000L, holder.dismissTask);
    }
}
