/*
 * Handles the reply to a ticket duplicate request; on success the returned ticket replaces the one
 * shown in the ExistingTicketActivity as a new, unsaved ticket. The copy takes the current status
 * data and the current ticket's relatedId, its edit state is reset, the original ticket and the
 * undo and redo history are dropped, and its submitter becomes the cached agent's credentials.
 * Failure and not-found both clear the pending key, and failure also shows an error dialog.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Ticket2;

public class DuplicateTicketCallback extends HostedRequestTask<Ticket2> {
    /**
     * Activity showing the ticket being duplicated
     */
    public final ExistingTicketActivity activity;

    public DuplicateTicketCallback(ExistingTicketActivity activity, FragmentActivity container, int msgId) {
        super(container, msgId);
        this.activity = activity;
    }

    @Override
    public void onResult(Ticket2 result) {
        // Clear the pending request
        this.activity.viewState.cloneRequestId = null;

        Ticket2 copy = result;
        // Keep this value of the current ticket on the duplicated ticket
        Long idToTransfer = this.activity.viewState.currentTicket.relatedId;
        long currentId = this.activity.viewState.currentTicket.id;
        copy.loadFrom(this.activity.viewState.ticketStatus);
        copy.resetEditState();
        this.activity.viewState.currentTicket = copy;
        this.activity.viewState.originalTicket = null;
        // Clear the previous undo states
        this.activity.viewState.redoStack.clear();
        this.activity.viewState.undoStack.clear();
        this.activity.updateMenuState();

        // Written on the copy only after loadFrom and resetEditState have run on it.
        this.activity.viewState.currentTicket.relatedId = idToTransfer;
        // The duplicated ticket is submitted by the current user
        this.activity.viewState.currentTicket.submitter = K1MobileApplication.sessionStore.getCachedAgentSettings().credentials;

        this.activity.ticketFragment.update();
        this.activity.refreshFragment();

        // Set after the fragments refresh, then the menu is updated again so it reflects the
        // unsaved copy.
        this.activity.viewState.dirty = true;
        this.activity.updateMenuState();
        // The toast names the copy's summary, read from currentTicket, which is now the copy.
        String msg = String.format(this.activity.getString(R.string.toast_ticket_duplicated), activity.viewState.currentTicket.summary);
        Toast.makeText(this.activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(Throwable result) {
        this.activity.viewState.cloneRequestId = null;
        this.activity.showErrorDialog(R.string.error, R.string.error_loading_ticket_template,
                R.string.ok, result, true);
    }

    @Override
    public void onNotFound() {
        activity.viewState.cloneRequestId = null;
    }
}
