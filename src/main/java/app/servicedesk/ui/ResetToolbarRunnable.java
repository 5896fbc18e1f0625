/*
 * Delayed task, posted by ContextDeleteCallback, that shows the host activity's toolbar again with
 * visibility 0 (View.VISIBLE). Nothing happens if by then the fragment has no activity or the
 * activity is not an AbstractActionBarActivity.
 */
package app.servicedesk.ui;

import app.ui.AbstractActionBarActivity;

public final class ResetToolbarRunnable implements java.lang.Runnable {
    
    public final TicketDetailViewFragment owner;
    
    public ResetToolbarRunnable(TicketDetailViewFragment owner) {
        this.owner = owner;
    }
    
    @java.lang.Override()
    public final void run() {
        androidx.fragment.app.Fragment fragment = this.owner;
        androidx.fragment.app.FragmentActivity it = fragment.getActivity();
        AbstractActionBarActivity activity;
        if (it instanceof AbstractActionBarActivity) {
            activity = (AbstractActionBarActivity) it;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.setToolbarVisibility(0);
        }
    }
}
