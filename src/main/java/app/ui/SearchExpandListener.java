package app.ui;

import android.view.MenuItem;

/**
 * Bind to the expand events of the search menu item.
 */
public class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final AbstractBaseListActivity activity;

    public SearchExpandListener(AbstractBaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // If the search was not suspended, clear the query when the
        //   search view collapses.
        if (!this.activity.searchSuspended) {
            // Set to empty only for the comparison below; afterwards both the query and the
            // submitted query are cleared to null.
            activity.searchQuery = "";

            // If a query had been entered or submitted, the data must be reloaded.
            boolean dataLoadRequired = AbstractBaseListActivity.hasQueryChanged(this.activity);
            activity.searchQuery = null;
            activity.submittedQuery = null;

            // Subclasses can veto the reload by overriding canCollapseSearch
            if (activity.canCollapseSearch() && dataLoadRequired) {
                // Reset the fragment's scroll position and data
                activity.goToFirstItem();
            }
        }

        // Runs whether or not the search was suspended.
        activity.onSearchCollapsed();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Marks search active so getActiveQuery returns the typed query; this listener never
        // clears the flag.
        activity.searchActive = true;
        activity.searchView.requestFocus();

        activity.onSearchExpanded();
        return true;
    }
}
