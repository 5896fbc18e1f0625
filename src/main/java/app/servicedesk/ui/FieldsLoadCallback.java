/*
 * Receives counter statistics for the end-user service desk home fragment. It stores them in the
 * fragment's counts under countsLock, then refreshes the ticket status fields. A failure shows a
 * bad-server error dialog instead.
 */
package app.servicedesk.ui;

import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.CounterStats;

public class FieldsLoadCallback extends HostedRequestTask {
    public final EndUserServiceDeskHomeFragment host;

    @Override
    public void onFailed(Throwable exception) {
        host
                .showErrorDialog(
                        R.string.error,
                        R.string.error_bad_server,
                        R.string.ok,
                        exception,
                        false);
    }

    @Override
    public void onResult(Object o) {
        CounterStats result = (CounterStats) o;
        EndUserServiceDeskHomeFragment fragment = host;
        // The lock is shared with TicketLoadCallback, which clears counts under the same lock
        // before it requests new statistics.
        synchronized (fragment.countsLock) {
            fragment.counts = result;
        }
        host.updateTicketStatusFields();
    }

    /**
     * A not-found result is ignored and leaves the earlier counts in place.
     */
    @Override
    public void onNotFound() {

    }

    public FieldsLoadCallback(EndUserServiceDeskHomeFragment host, androidx.fragment.app.FragmentActivity activity, int taskNum) {
        super(activity, taskNum);
        this.host = host;
    }
}
