/*
 * Wraps an AbstractMasterDetailActivity so its start notification can be queued as a Runnable. It
 * matches kind 0 of DispatchRunnable, except that onStart takes no Bundle.
 */
package activity;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import app.ticket.support.SupportBase;

/**
 * Calls onStart on each state listener of the owner, in iteration order.
 */
public final class ListenerNotifyRunnable implements Runnable {
    public final AbstractMasterDetailActivity owner;

    public ListenerNotifyRunnable(AbstractMasterDetailActivity abstractMasterDetailActivity) {
        this.owner = abstractMasterDetailActivity;
    }

    @Override
    public final void run() {
        AbstractMasterDetailActivity abstractMasterDetailActivity = this.owner;
        // A null owner fails here, before any listener is called.
        Intrinsics.checkNotNullParameter(abstractMasterDetailActivity, "this$0");
        Iterator iterator = abstractMasterDetailActivity.stateListeners.iterator();
        while (iterator.hasNext()) {
            ((SupportBase) iterator.next()).onStart();
        }
    }
}
