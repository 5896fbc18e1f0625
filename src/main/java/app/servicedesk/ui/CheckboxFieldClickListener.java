/*
 * Click handler for a checkbox custom field. It reads the box's checked state and, when that
 * differs from the ticket's current flag for the field key, stores the new value in a cloned
 * ticket handed back to the owner. After a change, checking the box resets the label colour, and
 * field visibility is recomputed in either direction.
 */
package app.servicedesk.ui;

import android.view.View;
import android.widget.CheckBox;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;
import com.selnenia.kace.k1mobile.ui.item.CheckboxItemView;

import app.model2.Ticket2;
import app.ui.AbstractEntityFragment;

public final class CheckboxFieldClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment fragment;
    public final TicketDetailViewFragment.FieldEntry fieldEntry;
    public final CheckboxItemView checkboxItemView;

    @Override
    public final void onClick(View view) {
        TicketDetailViewFragment ticketDetailViewFragment = this.fragment;
        TicketDetailViewFragment.FieldEntry fieldEntry = this.fieldEntry;
        CheckboxItemView checkboxItemView = this.checkboxItemView;
        view.requestFocus();
        if (ticketDetailViewFragment.getOwner() != null) {
            // The state becomes "1" or "0" and is then compared back to "1", so equals is simply
            // whether the box is checked.
            String str = ((CheckBox) view).isChecked() ? "1" : "0";
            String str2 = fieldEntry.key;
            AbstractEntityFragment.EntityHost entityHost = ticketDetailViewFragment.getOwner();
            if (entityHost != null) {
                Ticket2 ticket = ((TicketDetailFragment.TicketDetailCallbacks) entityHost).getTicket();
                boolean flag = ticket.getFlag(str2);
                boolean equals = str.equals("1");
                // A click that leaves the value unchanged makes no copy and causes no refresh.
                if (flag != equals) {
                    Ticket2 ticket2 = (Ticket2) ticket.clone();
                    // A checked box stores "1", while an unchecked one stores an empty string
                    // rather than "0".
                    ticket2.fields.put(str2, equals ? "1" : "");
                    ticketDetailViewFragment.getOwner().setTicket(ticket2);
                    if (equals) {
                        // Only checking resets the label colour; unchecking leaves it as it is.
                        ticketDetailViewFragment.resetLabelColor(checkboxItemView);
                    }
                    ticketDetailViewFragment.refreshFieldVisibility();
                }
            }
        }
    }

    public CheckboxFieldClickListener(TicketDetailViewFragment ticketDetailViewFragment, TicketDetailViewFragment.FieldEntry fieldEntry, CheckboxItemView checkboxItemView) {
        this.fragment = ticketDetailViewFragment;
        this.fieldEntry = fieldEntry;
        this.checkboxItemView = checkboxItemView;
    }
}
