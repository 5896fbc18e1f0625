/*
 * Turns a server-provided copy of the current ticket into a new, unsaved ticket in the activity.
 * On success it reads the original queue, fills the copy from the current field values and
 * replaces the activity's ticket. It also drops the baseline and the undo/redo history, then
 * reloads the detail view with fieldsChanged set. Failure and not-found clear the clone request
 * id, and failure also shows an error.
 */
package app.servicedesk.base;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.Ticket2;

/**
 * Completion callback for ticket duplication.
 */
public class DuplicateTicketCallback extends HostedRequestTask<Ticket2> {
    public final AbstractTicketMasterDetailActivity activity;

    public DuplicateTicketCallback(AbstractTicketMasterDetailActivity activity,
                                      FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(final Ticket2 detached) {
        activity.state.cloneRequestId = null;
        // The queue is read before state.ticket is overwritten below; the copy's own queue is
        // later replaced with it.
        final Long originalQueue = activity.state.ticket.hdQueueId;
        final long originalId = activity.state.ticket.id;

        // copy state
        detached.loadFrom(activity.state.ticketFields);
        detached.resetEditState();
        activity.state.ticket = detached;
        // With no baseline and empty undo/redo stacks, the copy has no earlier state to return to.
        activity.state.originalTicket = null;
        activity.state.undoStack.clear();
        activity.state.redoStack.clear();

        activity.updateMenuVisibility();
        activity.selectedId = null;
        activity.state.ticket.hdQueueId = originalQueue;
        // The submitter becomes the current session's agent, taken from the cached agent settings.
        activity.state.ticket.submitter =
                K1MobileApplication.sessionStore.getCachedAgentSettings().credentials;
        activity.ticketDetailView.reload();
        activity.refreshDetail();
        // fieldsChanged is set after the reload and refresh, then menu visibility is updated a
        // second time so it reflects the flag.
        activity.state.fieldsChanged = true;
        activity.updateMenuVisibility();

        final String toast = String.format(activity.getString(R.string.toast_ticket_duplicated),
                activity.state.ticket.idPrefix);
        Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.cloneRequestId = null;
        activity.showErrorDialog(R.string.error, R.string.error_loading_ticket_template,
                R.string.ok, error, true);
    }

    @Override
    public void onNotFound() {
        activity.state.cloneRequestId = null;
    }
}
