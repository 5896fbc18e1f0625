package app.alert;

import android.os.Bundle;
import android.view.View;

import com.selnenia.kace.k1mobile.fragments.alert.AlertDetailFragment;

/**
 * Starts a new ticket from the shown alert: the alert goes along as "AlertDetail", which
 * NewTicketActivity reads, and the queue is chosen through the fragment's ticket support.
 */
public class AlertCreateTicketClickListener implements View.OnClickListener {
    public final AlertDetailFragment fragment;

    public AlertCreateTicketClickListener(AlertDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.requestFocus();
        if (fragment.alert == null || fragment.ticketPermission == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putSerializable("AlertDetail", fragment.alert);
        // Kept on the support too, so a queue picked in the chooser also carries the alert.
        fragment.ticketPermission.extras = extras;
        fragment.ticketPermission.showQueueChoice(extras, 0L);
    }
}
