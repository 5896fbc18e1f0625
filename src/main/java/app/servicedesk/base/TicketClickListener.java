/*
 * Handles a tap on a ticket row in the list. If a detail is showing with unsaved changes, it asks
 * to confirm abandoning them, passing the tapped id under SelectedEntity with request code 6.
 * Otherwise it shows the detail pane and loads the ticket.
 */
package app.servicedesk.base;

import android.os.Bundle;
import android.view.View;

import app.callback.ViewBinder;
import app.model.BaseEntity;
import app.model2.Ticket;

/**
 * Callback for the user tapping on a ticket item.
 */
public class TicketClickListener implements ViewBinder {
    /**
     * The owning activity.
     */
    public final AbstractTicketMasterDetailActivity activity;

    /**
     * Constructs a new instance.
     *
     * @param activity The owning activity.
     */
    public TicketClickListener(AbstractTicketMasterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(BaseEntity entity, View view) {
        // The cast requires every bound entity to be a Ticket; any other BaseEntity throws
        // ClassCastException.
        final Ticket ticket = (Ticket) entity;
        if (activity.detailShowing && activity.hasUnsavedChanges()) {
            final Bundle context = new Bundle();
            context.putLong("SelectedEntity", ticket.id);
            activity.confirmAbandonChanges(6, context);
        } else {
            activity.showDetailPane();
            // The ticket is loaded when selectEntityId returns true, and in two-pane mode
            // regardless of that result.
            if (activity.selectEntityId(ticket.id) ||
                activity.twoPaneMode) {
                activity.loadEntity(ticket.id);
            }
        }
    }
}
