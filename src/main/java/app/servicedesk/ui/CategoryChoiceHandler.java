/*
 * Function reference to the fragment's category-selection routine. Given a fragment and a chosen
 * category, it writes the category into a cloned copy of the owner's ticket and then redraws. The
 * original ticket object is not changed: the owner receives the copy through setTicket, and then
 * the category view and field visibility are refreshed.
 */
package app.servicedesk.ui;

import androidx.fragment.app.Fragment;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;

import java.util.Objects;

import app.model2.TicketSettings.Category;
import app.model2.Ticket2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CategoryChoiceHandler extends FunctionReferenceImpl implements Function2 {
    @Override
    public Object invoke(Object obj, Object obj2) {
        Fragment fragment = (Fragment) obj;
        Category category = (Category) obj2;
        TicketDetailViewFragment ticketDetailViewFragment = (TicketDetailViewFragment) this.receiver;
        // A fragment of any other type is treated as null, so the call does nothing and still
        // returns Unit.
        if (!(fragment instanceof TicketDetailViewFragment)) {
            fragment = null;
        }
        TicketDetailViewFragment ticketDetailViewFragment2 = (TicketDetailViewFragment) fragment;
        if (ticketDetailViewFragment2 != null) {
            TicketDetailFragment.TicketDetailCallbacks ticketDetailCallbacks = (TicketDetailFragment.TicketDetailCallbacks) ticketDetailViewFragment2.getOwner();
            Ticket2 ticket = ticketDetailCallbacks != null ? ticketDetailCallbacks.getTicket() : null;
            // Choosing the category the ticket already has does nothing, so there is no clone,
            // setTicket or redraw. A missing owner or ticket also does nothing.
            if (ticket != null && !Objects.equals(ticket.category, category)) {
                Ticket2 ticket2 = (Ticket2) ticket.clone();
                ticket2.category = category;
                TicketDetailFragment.TicketDetailCallbacks ticketDetailCallbacks2 = (TicketDetailFragment.TicketDetailCallbacks) ticketDetailViewFragment2.getOwner();
                if (ticketDetailCallbacks2 != null) {
                    ticketDetailCallbacks2.setTicket(ticket2);
                }
                ticketDetailViewFragment2.updateCategoryView();
                // Field visibility is refreshed on the bound receiver, which may be a different
                // instance from the fragment argument.
                ticketDetailViewFragment.refreshFieldVisibility();
            }
        }
        return Unit.INSTANCE;
    }

    public CategoryChoiceHandler(Object obj) {
        super(2, obj, TicketDetailViewFragment.class, "categoryChoiceSelected", "categoryChoiceSelected(Landroidx/fragment/app/Fragment;Lcom/selnenia/kace/k1mobile/domain/Enumerations$Category;)V", 0);
    }
}
