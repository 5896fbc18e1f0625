/*
 * Runnable that refreshes a MachineActivity's menu items from its current entity. It skips the
 * refresh while createTicketItem is null, so updateMenuItems runs only once that item exists.
 */
package ui.machine;

import com.selnenia.kace.k1mobile.activities.inventory.MachineActivity;

public final class MachineRefreshTask implements Runnable {
    public final MachineActivity activity;

    @Override
    public final void run() {
        MachineActivity activity = this.activity;
        if (activity.createTicketItem != null) {
            activity.updateMenuItems(activity.entity);
        }
    }

    public MachineRefreshTask(MachineActivity activity) {
        this.activity = activity;
    }
}
