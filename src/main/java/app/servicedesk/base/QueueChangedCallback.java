/*
 * Finishes a request that moves the current ticket to another queue. Success stores the returned
 * queue id on the ticket, clears the queue change request id and shows a toast. Failure clears the
 * id and shows a server error, and not-found only clears it.
 */
package app.servicedesk.base;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;

/**
 * Completion callback for ticket queue changes.
 */
public class QueueChangedCallback extends HostedRequestTask<Long> {
    public final AbstractTicketMasterDetailActivity activity;

    public QueueChangedCallback(AbstractTicketMasterDetailActivity activity,
                                      FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(Long result) {
        // The ticket takes the queue id from the server result, not from the user's selection.
        activity.state.ticket.hdQueueId = result;
        activity.state.queueChangeRequestId = null;
        Toast.makeText(activity, activity.getString(R.string.ticket_queue_changed),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailed(Throwable error) {
        activity.state.queueChangeRequestId = null;
        activity.showErrorDialog(R.string.error, R.string.error_bad_server,
                android.R.string.ok, error, false);
    }

    @Override
    public void onNotFound() {
        activity.state.queueChangeRequestId = null;
    }
}
