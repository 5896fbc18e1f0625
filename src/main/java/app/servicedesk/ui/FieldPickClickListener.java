/*
 * Opens the fragment's choice editor for a ticket field, seeding it with the ticket's current
 * value for the field key and the allowed values from the field definition.
 */
package app.servicedesk.ui;

import android.view.View;

import app.model2.Ticket;
import kotlin.collections.CollectionsKt;

public final class FieldPickClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment.FieldEntry field;
    public final TicketDetailViewFragment owner;
    public final boolean enabled;

    @Override
    public final void onClick(View v) {
        Ticket ticket = (this.owner.getOwner() != null) ?
                this.owner.getOwner().getTicket(): null;
        // The value is read as a list first and falls back to a string when there is no list; with
        // no owner or ticket it stays null.
        Object ticketValue = ticket != null ? ticket.getList(field.key) : null;
        if (ticketValue == null && ticket != null) {
            ticketValue = ticket.getString(field.key);
        }
        v.requestFocus();
        // A missing definition or label gives an empty title, and missing allowed values give an
        // empty list; enabled is passed through unchanged.
        this.owner.showChoiceEditor(
                field.key,
                field.definition != null && field.definition.label != null ? field.definition.label : "",
                ticketValue,
                (field.definition != null) && field.definition.allowedValues != null
                    ? field.definition.allowedValues : CollectionsKt.emptyList(), enabled);
    }

    public FieldPickClickListener(TicketDetailViewFragment owner, TicketDetailViewFragment.FieldEntry field,
                                   boolean enabled) {
        this.owner = owner;
        this.field = field;
        this.enabled = enabled;
    }
}
