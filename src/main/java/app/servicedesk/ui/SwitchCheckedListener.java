/*
 * Click handler for switches in the history list. The switch's Long tag serves as the key, and its
 * checked state is written into the ownersOnlySettings map of a cloned ticket. That clone is then
 * handed back through the fragment's detail listener.
 */
package app.servicedesk.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment;

import app.model2.Ticket2;

public class SwitchCheckedListener implements View.OnClickListener {
    public final TicketHistoryFragment fragment;

    @Override
    public void onClick(View view) {
        SwitchCompat switchCompat = (SwitchCompat) view;
        boolean isChecked = switchCompat.isChecked();
        // Switches without a Long tag are ignored, and so is the case where there is no listener
        // or no ticket.
        if (switchCompat.getTag() != null && switchCompat.getTag() instanceof Long) {
            TicketHistoryFragment ticketHistoryFragment = this.fragment;
            Long tag = (Long) switchCompat.getTag();
            TicketDetailFragment.TicketDetailCallbacks ticketDetailCallbacks = (TicketDetailFragment.TicketDetailCallbacks) ticketHistoryFragment.detailListener;
            if (ticketDetailCallbacks != null) {
                Ticket2 ticket = ticketDetailCallbacks.getTicket();
                if (ticket != null) {
                    Ticket2 ticket2 = (Ticket2) ticket.clone();
                    // put replaces any earlier value under the same tag, so the map holds only the
                    // latest state for each switch.
                    ticket2.ownersOnlySettings.put(tag, Boolean.valueOf(isChecked));
                    ticketHistoryFragment.detailListener.setTicket(ticket2);
                }
            }
        }
    }

    public SwitchCheckedListener(TicketHistoryFragment ticketHistoryFragment) {
        this.fragment = ticketHistoryFragment;
    }
}
