/*
 * Finishes a workflow change or note addition on the current ticket. Success clears the close
 * request id and the pending workflow and notes, then stores a clone of the ticket as the
 * baseline. It also refreshes menus and the detail view and shows a saved toast. Failure and
 * not-found clear the id, and failure also shows an error.
 */
package app.servicedesk.base;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Ticket2;

/**
 * Completion callback for ticket workflow or note additions.
 */
public class TicketUpdateCallback extends HostedRequestTask<Void> {

    public final AbstractTicketMasterDetailActivity activity;

    public TicketUpdateCallback(AbstractTicketMasterDetailActivity activity, FragmentActivity fragmentManager, int refCode) {
        super(fragmentManager, refCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Void result) {
        activity.state.closeRequestId = null;
        // Workflow and notes are cleared before cloning so that the baseline holds neither pending
        // value.
        activity.state.ticket.workflow = null;
        activity.state.ticket.notes = null;
        activity.state.originalTicket = (Ticket2) activity.state.ticket.clone();
        activity.updateMenuVisibility();
        Toast.makeText(activity, R.string.toast_changes_saved,
                Toast.LENGTH_LONG).show();
        activity.ticketDetailView.refreshView();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.closeRequestId = null;
        activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, error,
                false);
    }

    @Override
    public void onNotFound() {
        activity.state.closeRequestId = null;
    }
}
