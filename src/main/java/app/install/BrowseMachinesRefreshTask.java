package app.install;

import app.model2.ObjectList;

import com.selnenia.kace.k1mobile.activities.installs.ManagedInstallBrowseCallback;

/**
 * Handles notifications as a result of a {@link ManagedInstallBrowseCallback} processing a search
 * result.
 */
public class BrowseMachinesRefreshTask implements Runnable {
    /**
     * Only the activity reached through this callback is used by run().
     */
    public final ManagedInstallBrowseCallback adapter;

    // The ObjectList that contains the search results.
    public final ObjectList item;


    /**
     * Creates a new BrowseMachinesRefreshTask that will update UI components with the
     * provided results.
     *
     * @param adapter the callback that will handle notifications.
     * @param item the search results to display.
     */
    public BrowseMachinesRefreshTask(ManagedInstallBrowseCallback adapter, ObjectList item) {
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * Both steps act on the activity, so run() must be called on the thread allowed to change its
     * views.
     */
    @Override
    public void run() {
        // Update the list item count.
        adapter.activity.updateCountLabel();

        // Deliver the search results.
        adapter.activity.machinesLoader.callback.onSuccess(item);
    }
}
