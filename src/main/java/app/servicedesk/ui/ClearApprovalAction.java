/*
 * Function reference to the fragment's clear-approval routine, which returns an approved or
 * rejected ticket to pending. The change goes into a clone that is passed to the owner through
 * setTicket, and after that the approval view is redrawn.
 */
package app.servicedesk.ui;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;

import app.model2.Ticket2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ClearApprovalAction extends FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        TicketDetailViewFragment ticketDetailViewFragment = (TicketDetailViewFragment) this.receiver;
        TicketDetailFragment.TicketDetailCallbacks ticketDetailCallbacks = (TicketDetailFragment.TicketDetailCallbacks) ticketDetailViewFragment.getOwner();
        Ticket2 ticket = ticketDetailCallbacks != null ? ticketDetailCallbacks.getTicket() : null;
        // Nothing happens when there is no owner or the owner has no ticket.
        if (ticket != null) {
            Ticket2 ticket22 = (Ticket2) ticket.clone();
            Ticket2.ApprovalState approvalState = ticket.approvalState;
            // Any other approval state, including pending, is left alone. In that case the clone
            // made above is dropped and the view is not redrawn, so repeated calls are harmless.
            if ((approvalState instanceof Ticket2.ApprovalState.Approved) || (approvalState instanceof Ticket2.ApprovalState.Rejected)) {
                ticket22.approvalState = Ticket2.ApprovalState.Pending.PENDING;
                TicketDetailFragment.TicketDetailCallbacks ticketDetailCallbacks2 = (TicketDetailFragment.TicketDetailCallbacks) ticketDetailViewFragment.getOwner();
                if (ticketDetailCallbacks2 != null) {
                    ticketDetailCallbacks2.setTicket(ticket22);
                }
                ticketDetailViewFragment.updateApprovalView();
            }
        }
        return Unit.INSTANCE;
    }

    public ClearApprovalAction(Object obj) {
        super(0, obj, TicketDetailViewFragment.class, "clearApproval", "clearApproval()V", 0);
    }
}
