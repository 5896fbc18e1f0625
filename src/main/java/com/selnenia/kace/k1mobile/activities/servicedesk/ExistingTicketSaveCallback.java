/*
 * Handles the outcome of a request that updates an existing ticket from ExistingTicketActivity.
 * Every outcome clears viewState.updateRequestId, and progress updates drive progressDialog4. On
 * success the dirty flag and edit state are reset, the checklist is dropped, the current ticket
 * becomes the baseline, and the menu, fragment and title are refreshed before the dialog ends with
 * the saved message. On failure or not found, the save menu item's visibility is recomputed from
 * hasUnsavedChanges.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;

import com.kace.k1mobile.R;

public class ExistingTicketSaveCallback extends HostedRequestTask {
    public final ExistingTicketActivity activity;

    public ExistingTicketSaveCallback(ExistingTicketActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        // The Boolean result is not inspected; reaching onResult is treated as success.
        Boolean bool = (Boolean) obj;
        ExistingTicketActivity.ViewState viewState = this.activity.viewState;
        viewState.updateRequestId = null;
        viewState.dirty = false;
        viewState.currentTicket.resetEditState();
        ExistingTicketActivity existingTicketActivity = this.activity;
        ExistingTicketActivity.ViewState viewState2 = existingTicketActivity.viewState;
        viewState2.currentTicket.checklist = null;
        // Both references now point to one object, which makes the just-saved ticket the baseline.
        viewState2.originalTicket = viewState2.currentTicket;
        // Runs after the baseline change, so the menu is updated against the saved state.
        existingTicketActivity.updateMenuState();
        this.activity.ticketFragment.refresh();
        ExistingTicketActivity existingTicketActivity2 = this.activity;
        // The assignment inside the argument stores the ticket's entityName on the activity and
        // passes that same value to setTitle.
        existingTicketActivity2.setTitle(
                existingTicketActivity2.entityName = existingTicketActivity2.viewState.currentTicket.displayName);
        this.activity.progressDialog4.completeWithText(this.activity.getText(R.string.toast_changes_saved));
    }

    @Override
    public void onFailed(Throwable th) {
        ExistingTicketActivity existingTicketActivity = this.activity;
        existingTicketActivity.viewState.updateRequestId = null;
        // Ends the progress dialog with empty text before the error dialog appears.
        existingTicketActivity.progressDialog4.completeWithText("");
        this.activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, th, false);
        ExistingTicketActivity existingTicketActivity2 = this.activity;
        // Recomputed after the failure, so the save item stays visible while hasUnsavedChanges
        // still reports edits.
        existingTicketActivity2.saveItem.setVisible(existingTicketActivity2.hasUnsavedChanges());
    }

    @Override
    public void onNotFound() {
        ExistingTicketActivity existingTicketActivity = this.activity;
        existingTicketActivity.viewState.updateRequestId = null;
        // Same visibility recomputation as on failure, but no error dialog is shown.
        existingTicketActivity.saveItem.setVisible(existingTicketActivity.hasUnsavedChanges());
    }

    @Override
    public void onProgressUpdated(float f) {
        this.activity.progressDialog4.setProgressFraction(f);
    }
}
