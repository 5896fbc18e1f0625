/*
 * Action mode callback for deleting an association in the ticket detail view. It inflates a delete
 * menu, hides the activity's toolbar while the mode is shown, and runs the supplied delete action
 * when a menu item is tapped. When the mode ends, it removes its tag from the fragment's
 * pendingEditors and brings the toolbar back after a short delay.
 */
package app.servicedesk.ui;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.kace.k1mobile.R;

import app.ui.AbstractActionBarActivity;

public final class ContextDeleteCallback implements androidx.appcompat.view.ActionMode.Callback {
    
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onDelete;
    public final TicketDetailViewFragment ticketDetail;
    public final String tag;
    
    public ContextDeleteCallback(TicketDetailViewFragment ticketDetail, String tag, kotlin.jvm.functions.Function0<kotlin.Unit> onDelete) {
        this.ticketDetail = ticketDetail;
        this.tag = tag;
        this.onDelete = onDelete;
    }
    
    @java.lang.Override()
    public void onDestroyActionMode(@org.jetbrains.annotations.NotNull()
    androidx.appcompat.view.ActionMode mode) {
        this.ticketDetail.pendingEditors.remove(this.tag);
        // The toolbar is restored 300 ms later by ResetToolbarRunnable, posted on the current
        // thread's looper, not at once.
        new Handler().postDelayed(new ResetToolbarRunnable(this.ticketDetail), 300L);
    }
    
    @java.lang.Override()
    public boolean onActionItemClicked(@org.jetbrains.annotations.NotNull()
    androidx.appcompat.view.ActionMode mode, @org.jetbrains.annotations.NotNull()
    MenuItem item) {
        // Any menu item triggers the delete, and the mode is finished before onDelete runs.
        mode.finish();
        this.onDelete.invoke();
        return true;
    }
    
    @java.lang.Override()
    public boolean onCreateActionMode(@org.jetbrains.annotations.NotNull()
    androidx.appcompat.view.ActionMode mode, @org.jetbrains.annotations.NotNull()
    Menu menu) {
        mode.getMenuInflater().inflate(R.menu.context_ticket_detail_delete_association, menu);
        return true;
    }
    
    @java.lang.Override()
    public boolean onPrepareActionMode(@org.jetbrains.annotations.NotNull()
    androidx.appcompat.view.ActionMode mode, @org.jetbrains.annotations.NotNull()
    Menu menu) {
        androidx.fragment.app.FragmentActivity activity = this.ticketDetail.getActivity();
        AbstractActionBarActivity actionBarActivity;
        if (activity instanceof AbstractActionBarActivity) {
            actionBarActivity = (AbstractActionBarActivity) activity;
        } else {
            actionBarActivity = null;
        }
        if (actionBarActivity != null) {
            // 8 is View.GONE; the toolbar is hidden only when the host activity is an
            // AbstractActionBarActivity.
            actionBarActivity.setToolbarVisibility(8);
        }
        // Returning false tells the framework that the menu was not changed here.
        return false;
    }
}
