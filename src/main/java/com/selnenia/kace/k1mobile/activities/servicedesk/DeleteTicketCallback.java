/*
 * Handles the server's reply to a ticket delete request for an ExistingTicketActivity; every
 * outcome clears the activity's pending request key, a success also drops the ticket from the
 * recent list, shows a toast and closes the activity, and a failure shows an error dialog.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import com.kace.k1mobile.R;

import app.prefs.AccountManager;

public class DeleteTicketCallback extends HostedRequestTask<Boolean> {
    /**
     * Activity showing the ticket being deleted
     */
    public final ExistingTicketActivity activity;

    public DeleteTicketCallback(ExistingTicketActivity activity, FragmentActivity container, int msgId) {
        super(container, msgId);
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean result) {
        this.activity.viewState.queueRequestId = null;
        // Remove the now deleted ticket ID from the recent ticket ID list
        AccountManager.getInstance().removeRecentTicket(this.activity.viewState.currentTicket.id);

        Toast.makeText(this.activity, this.activity.getString(R.string.ticket_deleted),
                Toast.LENGTH_LONG).show();

        // Finishing comes last, after the toast has been built with the activity as its context.
        this.activity.finish();
    }

    @Override
    public void onFailed(Throwable result) {
        this.activity.viewState.queueRequestId = null;
        this.activity.showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok, result, false);
    }

    @Override
    public void onNotFound() {
        // A not-found reply only clears the pending key; no message is shown and the activity
        // stays open.
        activity.viewState.queueRequestId = null;
    }
}
