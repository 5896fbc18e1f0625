/*
 * When run, refreshes menu visibility for the selected machine, but skips the update while
 * createTicketMenuItem is null, so updateMenuVisibility is never reached before that item exists.
 */
package app.inventory2;

// updates the menu once the create-ticket item is available
public final class RefreshRunnable implements Runnable {
    public final AbstractMachinesMasterDetailActivity activity;

    public RefreshRunnable(AbstractMachinesMasterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AbstractMachinesMasterDetailActivity activity = this.activity;
        if (activity.createTicketMenuItem != null) {
            activity.updateMenuVisibility(activity.selectedMachine);
        }

    }
}
