/*
 * Function reference that takes a view and calls the fragment's static approval dialog helper on
 * the bound fragment, then returns Unit.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RequestApprovalAction extends FunctionReferenceImpl implements Function1 {
    @Override
    public Object invoke(Object obj) {
        View view = (View) obj;
        // The receiver must be a TicketDetailViewFragment, or the cast throws.
        TicketDetailViewFragment.showApprovalDialog((TicketDetailViewFragment) this.receiver, view);
        return Unit.INSTANCE;
    }

    public RequestApprovalAction(Object obj) {
        super(1, obj, TicketDetailViewFragment.class, "requestApproval", "requestApproval(Landroid/view/View;)V", 0);
    }
}
