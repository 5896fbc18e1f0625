/*
 * Processes the queues a ticket may be placed in. When the activity is resumed, two or more queues
 * open a choice dialog preselected with the ticket's queue and carrying the list and request code
 * 1. Zero queues show an error, and exactly one queue does nothing here. A not-found outcome goes
 * straight to ticket creation, and failures show an error.
 */
package app.servicedesk.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.util.ArrayList;

import app.callback.HostedRequestTask;
import app.model2.EntityList;
import app.ui.ChoiceDialogFragment;

/**
 * Completion callback for loading the queues to choose from.
 */
public class QueuesCallback extends HostedRequestTask<EntityList> {

    public final AbstractTicketMasterDetailActivity activity;

    public QueuesCallback(AbstractTicketMasterDetailActivity activity,
                   FragmentActivity fragmentManager, int refCode) {
        super(fragmentManager, refCode);
        this.activity = activity;
    }

    @Override
    public void onResult(EntityList result) {
        if (activity.resumed) {
            final int total = result.total;
            // Cases: a total of 1 falls through with neither dialog nor error, 0 or less shows the
            // no-queues error, and 3 shows the dialog.
            if (total != 1) {
                if (total > 1) {
                    final Bundle b = new Bundle();
                    b.putSerializable("com.selnenia.kace.k1mobile.activities.servicedesk.base.AbstractTicketsMasterDetailActivity.TicketQueues",
                            new ArrayList<>(result.items));
                    b.putInt("RequestCode", 1);
                    ChoiceDialogFragment.newInstanceFromMap(String.format(activity
                                    .getString(R.string.queues_dialog_title),
                            K1MobileApplication.navigationTitles.queuePlural),
                            ChoiceDialogFragment.toChoiceMap(result.items),
                            activity.state.ticket.hdQueueId, b)
                            .show(activity.getSupportFragmentManager(), "ChoiceDialog");
                } else {
                    activity.showErrorDialog(R.string.error, R.string.error_no_queues,
                            R.string.ok, null, false);
                }
            }
        }
    }

    @Override
    public void onFailed(Throwable error) {
        activity.showErrorDialog(R.string.error, R.string.error_getting_queues, R.string.ok,
                error, false);
    }

    @Override
    public void onNotFound() {
        // Not-found skips queue selection and starts ticket creation directly.
        activity.createTicket();
    }

}
