/*
 * Tracks the removal of linked entries from the current ticket, one result at a time. Each result
 * removes the returned id from the ticket's linkedIds. Once that collection is empty, the ticket
 * is cloned as the new baseline, menus and the detail view refresh, and a saved toast appears.
 * Failure and not-found clear the link request id.
 */
package app.servicedesk.base;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Ticket2;

/**
 * Completion callback for removing linked entries from a ticket.
 */
public class RemoveEntryCallback extends HostedRequestTask<Long> {
    public final AbstractTicketMasterDetailActivity activity;

    public RemoveEntryCallback(AbstractTicketMasterDetailActivity activity, FragmentActivity fragmentManager,
                        int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Long result) {
        // remove is given the Long object, so if linkedIds is a List the matching element is
        // removed rather than an index.
        activity.state.ticket.linkedIds.remove(result);
        // Until the last id is removed, results only shrink the collection and the link request id
        // stays set.
        if (activity.state.ticket.linkedIds.isEmpty()) {
            activity.state.linkRequestId = null;
            activity.state.ticket.linkedIds.clear();
            activity.state.ticket.notes = null;
            // Storing a clone keeps the baseline a separate object from the ticket being edited.
            activity.state.originalTicket = (Ticket2) activity.state.ticket.clone();
            activity.updateMenuVisibility();
            Toast.makeText(activity, R.string.toast_changes_saved, Toast.LENGTH_LONG).show();
            activity.ticketDetailView.refreshView();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.linkRequestId = null;
        activity.showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok, error,
                false);
    }

    @Override
    public void onNotFound() {
        activity.state.linkRequestId = null;
    }
}
