/*
 * Handles the outcome of a request that saves ticket changes for ExistingTicketActivity, working
 * directly on the activity's shared viewState. Every outcome (result, failure or not found) clears
 * viewState.attachmentRequestId. On success it also drops the ticket's workflow and notes, makes
 * the current ticket the new baseline, refreshes the menu and the ticket fragment, and shows a
 * toast.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import com.kace.k1mobile.R;

public class ExistingTicketChangesCallback extends HostedRequestTask {
    public final ExistingTicketActivity activity;

    public ExistingTicketChangesCallback(ExistingTicketActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        // The cast value is never read; reaching onResult is what triggers the updates.
        Void result = (Void) obj;
        ExistingTicketActivity existingTicketActivity = this.activity;
        ExistingTicketActivity.ViewState viewState = existingTicketActivity.viewState;
        viewState.attachmentRequestId = null;
        viewState.currentTicket.workflow = null;
        viewState.currentTicket.notes = null;
        // From here on, originalTicket and currentTicket reference the same object, so the saved
        // ticket becomes the new baseline.
        viewState.originalTicket = viewState.currentTicket;
        existingTicketActivity.updateMenuState();
        // The duration argument 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.activity, R.string.toast_changes_saved, 1).show();
        this.activity.ticketFragment.refresh();
    }

    @Override
    public void onFailed(Throwable th) {
        this.activity.viewState.attachmentRequestId = null;
        this.activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        this.activity.viewState.attachmentRequestId = null;
    }
}
