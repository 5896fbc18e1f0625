/*
 * Click handler that focuses the clicked view and runs its stored action only while the detail
 * fragment has an owner. Clicks made without an owner are ignored.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class RetryActionClickListener implements View.OnClickListener {
    public final TicketDetailViewFragment fragment;
    public final Function0 callback;

    @Override
    public final void onClick(View view) {
        TicketDetailViewFragment ticketDetailViewFragment = this.fragment;
        Function0 action = this.callback;
        // Focus moves even when the action is then skipped.
        view.requestFocus();
        if (ticketDetailViewFragment.getOwner() != null) {
            action.invoke();
        }
    }

    public RetryActionClickListener(TicketDetailViewFragment ticketDetailViewFragment, Function0 action) {
        this.fragment = ticketDetailViewFragment;
        this.callback = action;
    }
}
