/*
 * Handles the outcome of a request that creates a ticket from ExistingTicketActivity, using the
 * activity's viewState and its progressDialog4. Every outcome clears viewState.createRequestId,
 * and progress updates feed the dialog's fraction while the request runs. On success the new id is
 * recorded as a recent ticket, the edit state and checklist are cleared, the current ticket
 * becomes the baseline, the dialog ends with a formatted message, and the activity navigates back.
 * On failure the dialog ends with empty text and an error dialog appears.
 */
package com.selnenia.kace.k1mobile.activities.servicedesk;

import androidx.fragment.app.FragmentActivity;

import app.callback.HostedRequestTask;
import app.prefs.AccountManager;

import com.kace.k1mobile.R;

public class ExistingTicketCreateCallback extends HostedRequestTask {
    public final ExistingTicketActivity activity;

    public ExistingTicketCreateCallback(ExistingTicketActivity activity, FragmentActivity fragmentManager, int i) {
        super(fragmentManager, i);
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {
        // The result is the id of the newly created ticket.
        Long l = (Long) obj;
        ExistingTicketActivity.ViewState viewState = this.activity.viewState;
        viewState.createRequestId = null;
        viewState.currentTicket.resetEditState();
        ExistingTicketActivity existingTicketActivity = this.activity;
        ExistingTicketActivity.ViewState viewState2 = existingTicketActivity.viewState;
        viewState2.currentTicket.checklist = null;
        viewState2.originalTicket = viewState2.currentTicket;
        AccountManager.getInstance().addRecentTicket(l);
        String string = this.activity.getString(R.string.toast_ticket_created);
        // Fills toast_ticket_created with the ticket navigation title and the id, which is
        // narrowed to an int; for example, id 42 is passed as Integer 42.
        String message = String.format(string, new Object[]{com.selnenia.kace.k1mobile.K1MobileApplication.navigationTitles.ticket, Integer.valueOf(l.intValue())});
        this.activity.progressDialog4.completeWithText(message);
        // Navigating back comes only after the dialog has been given its completion message.
        this.activity.onBackPressed();
    }

    @Override
    public void onFailed(Throwable th) {
        ExistingTicketActivity existingTicketActivity = this.activity;
        existingTicketActivity.viewState.createRequestId = null;
        // Ends the progress dialog with an empty message before the error dialog is shown.
        existingTicketActivity.progressDialog4.completeWithText("");
        this.activity.showErrorDialog(R.string.error, R.string.error_creating_ticket, R.string.ok, th, false);
    }

    @Override
    public void onNotFound() {
        this.activity.viewState.createRequestId = null;
    }

    @Override
    public void onProgressUpdated(float f) {
        this.activity.progressDialog4.setProgressFraction(f);
    }
}
