/*
 * Reacts to the end of a ticket-delete request, and every outcome clears the activity's stored
 * delete request id. A result removes the ticket from the recent list, shows a toast and finishes
 * the activity. A failure shows a server error dialog, and not-found only clears the id.
 */
package app.servicedesk.base;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.prefs.AccountManager;

/**
 * Completion callback for ticket deletes.
 */
public class DeleteTicketCallback extends HostedRequestTask<Boolean> {
    public final AbstractTicketMasterDetailActivity activity;

    public DeleteTicketCallback(AbstractTicketMasterDetailActivity activity,
                                      FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean result) {
        activity.state.deleteRequestId = null;
        // The Boolean result is not inspected, so any delivered result counts as a completed
        // delete. The id comes from the ticket still held in state.
        AccountManager.getInstance().removeRecentTicket(activity.state.ticket.id);
        Toast.makeText(activity, activity.getString(R.string.ticket_deleted),
                Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.deleteRequestId = null;
        activity.showErrorDialog(R.string.error, R.string.error_bad_server,
                android.R.string.ok, error, false);
    }

    @Override
    public void onNotFound() {
        activity.state.deleteRequestId = null;
    }
}
