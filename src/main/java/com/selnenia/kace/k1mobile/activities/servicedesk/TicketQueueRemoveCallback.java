/*
 * Tracks responses for the ticket's pending ids in ExistingTicketActivity. Each result removes its
 * id from currentTicket.pendingIds. When the collection becomes empty, the machine request id is
 * cleared, the notes are dropped, the current ticket becomes the baseline, and the menu and
 * fragment refresh with a toast. Failure and not found clear viewState.machineRequestId
 * immediately and leave any remaining ids in pendingIds.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import com.kace.k1mobile.R;

public class TicketQueueRemoveCallback extends HostedRequestTask {
    public final ExistingTicketActivity activity;

    public TicketQueueRemoveCallback(ExistingTicketActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        Long l = (Long) obj;
        // For example, with pending ids 5 and 9, result 5 leaves 9 and nothing else happens;
        // result 9 empties the collection and the completion block runs.
        this.activity.viewState.currentTicket.pendingIds.remove(l);
        // The save is complete only once every pending id has been handled
        if (this.activity.viewState.currentTicket.pendingIds.isEmpty()) {
            this.activity.viewState.machineRequestId = null;
            this.activity.viewState.currentTicket.pendingIds.clear();
            ExistingTicketActivity existingTicketActivity = this.activity;
            ExistingTicketActivity.ViewState viewState = existingTicketActivity.viewState;
            viewState.currentTicket.notes = null;
            // Both references now point to the same object, so the saved ticket becomes the
            // baseline.
            viewState.originalTicket = viewState.currentTicket;
            existingTicketActivity.updateMenuState();
            Toast.makeText(this.activity, R.string.toast_changes_saved, 1).show();
            this.activity.ticketFragment.refresh();
        }
    }

    @Override
    public void onFailed(Throwable th) {
        this.activity.viewState.machineRequestId = null;
        this.activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        this.activity.viewState.machineRequestId = null;
    }
}
