/*
 * Receives ticket settings for the end-user home fragment and stores them under ticketLock. It
 * then clears the cached counts, requests fresh statistics for the current queue and refreshes the
 * status fields. A failure shows a bad-server error dialog instead.
 */
package app.servicedesk.ui;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.EndUserServiceDeskHomeFragment;
import com.kace.k1mobile.R;

import app.callback.HostedRequestTask;
import app.model2.TicketSettings;
import request.ApiRequest;

public class TicketLoadCallback extends HostedRequestTask {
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
        TicketSettings result = (TicketSettings) o;
        EndUserServiceDeskHomeFragment fragment = host;
        synchronized(fragment.ticketLock) {
            fragment.ticketData = result;
        }
        Long queueId = fragment.queueId;
        // Counts are cleared before the new request, so the refresh below does not show statistics
        // from earlier settings.
        synchronized (fragment.countsLock) {
            fragment.counts = null;
        }
        ApiRequest cache =
                K1MobileApplication.sessionStore.getTicketStatisticsForQueue(queueId, result, fragment.countsCallback);
        // The request runs with its own cache key and the 5000L argument, and its result arrives
        // in countsCallback, which is the same callback handed to the request builder.
        fragment.getTaskRunner().execute(cache, cache.getCacheKey(), 5000L, fragment.countsCallback);
        host.updateTicketStatusFields();
    }

    @Override
    public void onNotFound() {

    }

    public TicketLoadCallback(EndUserServiceDeskHomeFragment host, androidx.fragment.app.FragmentActivity activity, int taskNum) {
        super(activity, taskNum);
        this.host = host;
    }
}
