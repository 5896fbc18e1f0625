package app.servicedesk.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.api.LongList;
import app.callback.HostedRequestTask;

/**
 * Completion callback for the ticket id search run from goToFirstItem. When exactly one ticket
 * matches the search, it is offered for selection (request code 6 of onPositive).
 */
public class TicketListCallback extends HostedRequestTask<LongList> {
    public final AbstractTicketMasterDetailActivity activity;

    public TicketListCallback(AbstractTicketMasterDetailActivity activity,
                              FragmentActivity fragmentManager, int requestCode) {
        super(fragmentManager, requestCode);
        this.activity = activity;
    }

    @Override
    public void onResult(LongList result) {
        if (!activity.resumed || result == null || result.size() != 1) {
            return;
        }
        Bundle b = new Bundle();
        b.putLong("SelectedEntity", result.get(0));
        if (activity.hasUnsavedChanges()) {
            activity.confirmAbandonChanges(6, b);
        } else {
            b.putInt("RequestCode", 6);
            activity.onPositive(b);
        }
    }
}
