/*
 * Function reference bound to a detail fragment. When invoked with a view, it calls the static
 * helper that opens the parent ticket.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ViewParentRef extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object obj) {
        View view = (View) obj;
        // Unit is returned because the wrapped routine has no result.
        TicketDetailViewFragment.openParentTicket((TicketDetailViewFragment) this.receiver, view);
        return Unit.INSTANCE;
    }

    public ViewParentRef(Object obj) {
        super(1, obj, TicketDetailViewFragment.class, "onViewParent", "onViewParent(Landroid/view/View;)V", 0);
    }
}
