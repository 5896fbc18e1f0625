/*
 * Handles the outcome of a ticket-creation request for the ticket activity. Every outcome clears
 * the create request id kept in the activity's shared state. On success it marks the edited ticket
 * as the saved baseline, records the new id as recent, shows a completion message in the progress
 * dialog and leaves the screen. On failure it blanks the dialog and shows an error.
 */
package app.servicedesk.base;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.prefs.AccountManager;

/**
 * Completion callback for ticket creation.
 */
public class CreateTicketCallback extends HostedRequestTask<Long> {
    public final AbstractTicketMasterDetailActivity activity;

    public CreateTicketCallback(AbstractTicketMasterDetailActivity activity,
                                      FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Long result) {
        activity.state.createRequestId = null;
        activity.state.ticket.resetEditState();
        // The ticket is reset and its pending changes dropped before it becomes the baseline, so
        // the baseline carries no edit state.
        activity.state.ticket.pendingChanges = null;
        // The baseline is set to the same ticket instance, not a clone. This happens before
        // onBackPressed, so the created ticket is the reference state when the screen is left.
        activity.state.originalTicket = activity.state.ticket;
        AccountManager.getInstance().addRecentTicket(result);
        final String format = activity.getString(R.string.toast_ticket_created);
        // The result is the new ticket's id. For example, 42 fills the format with the ticket
        // navigation title and 42.
        final String message = String.format(format, com.selnenia.kace.k1mobile.K1MobileApplication.navigationTitles.ticket,
                result.intValue());
        activity.progressDialog3.completeWithText(message);
        activity.onBackPressed();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.createRequestId = null;
        // The progress dialog is completed with empty text before the error dialog appears, so the
        // progress display ends first.
        activity.progressDialog3.completeWithText("");
        activity.showErrorDialog(R.string.error, R.string.error_creating_ticket,
                R.string.ok, error, false);
    }

    @Override
    public void onProgressUpdated(float value) {
        activity.progressDialog3.setProgressFraction(value);
    }

    @Override
    public void onNotFound() {
        activity.state.createRequestId = null;
    }
}
