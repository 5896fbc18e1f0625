/*
 * Handles the outcome of moving a ticket to another queue from ExistingTicketActivity. Every
 * outcome clears viewState.queueChangeRequestId. On success the returned id becomes the current
 * ticket's hdQueueId and a long toast confirms the change; on failure the bad-server error dialog
 * is shown. Unlike the save callbacks, this one does not update originalTicket.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import com.kace.k1mobile.R;

public class TicketQueueChangeCallback extends HostedRequestTask {
    public final ExistingTicketActivity activity;

    public TicketQueueChangeCallback(ExistingTicketActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        // The result is the id of the queue the ticket now belongs to.
        Long l = (Long) obj;
        this.activity.viewState.currentTicket.hdQueueId = l;
        ExistingTicketActivity existingTicketActivity = this.activity;
        existingTicketActivity.viewState.queueChangeRequestId = null;
        // The duration argument 1 is Toast.LENGTH_LONG.
        Toast.makeText(existingTicketActivity, existingTicketActivity.getString(R.string.ticket_queue_changed), 1).show();
    }

    @Override
    public void onFailed(Throwable th) {
        this.activity.viewState.queueChangeRequestId = null;
        this.activity.showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        this.activity.viewState.queueChangeRequestId = null;
    }
}
