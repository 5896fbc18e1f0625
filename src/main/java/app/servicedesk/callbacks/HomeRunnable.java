package app.servicedesk.callbacks;

import com.selnenia.kace.k1mobile.activities.servicedesk.ServiceDeskHomeActivity;

/**
 * Run by the new-ticket support after each queue load: the home screen refreshes its counts and
 * with them whether the create-ticket row shows.
 */
public final class HomeRunnable implements Runnable {
    public final ServiceDeskHomeActivity activity;
    public final int action;

    public HomeRunnable(ServiceDeskHomeActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        activity.updateTicketCounts();
    }
}
