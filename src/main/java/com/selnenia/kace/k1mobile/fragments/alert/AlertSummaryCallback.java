/*
 * Reacts to the end of an alert summary request by refreshing the row holder on every outcome:
 * result, cancellation, failure or not-found. A result also makes the holder's fragment adapter
 * request page 0, after the refresh.
 */
package com.selnenia.kace.k1mobile.fragments.alert;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

public class AlertSummaryCallback extends HostedRequestTask {
    /**
     * The row that is refreshed on each outcome; on a result, its fragment's adapter is reloaded
     * as well.
     */
    public final AlertSummaryFragment.AlertSummaryHolder holder;

    public AlertSummaryCallback(AlertSummaryFragment.AlertSummaryHolder holder, FragmentActivity context, int msgId, boolean showProgress, String taskId) {
        super(context, msgId, showProgress, taskId);
        this.holder = holder;
    }

    @Override
    public void onResult(Object result) {
        Boolean response = (Boolean) result;
        holder.refresh();
        // Only a successful result also reloads the adapter's first page.
        holder.fragment.adapter.requestPage(0);
    }

    @Override
    public void onCancelled() {
        holder.refresh();
    }

    @Override
    public void onFailed(Throwable error) {
        holder.refresh();
    }

    @Override
    public void onNotFound() {
        holder.refresh();
    }
}
