package app.ui;

import android.widget.SearchView;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;

/**
 * Capture query string changed event.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final AbstractBaseListActivity activity;

    public SearchQueryListener(AbstractBaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignore query text changes while the drawer is changing or the
        //   search is suspended.
        com.selnenia.kace.common.ui.ActivityDrawerToggle drawerController = activity.drawerToggle;
        // Text changes are dropped while the drawer is changing or search is suspended, so the
        // stored query survives those UI changes.
        if (!(drawerController != null && drawerController.changing) && !activity.searchSuspended) {
            // Track the new search text. Results shouldn't
            //   reload until the text is submitted.
            activity.searchQuery = newText;
        }
        // True marks the event as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // On submit, provide a new set of data
        if (AbstractBaseListActivity.hasQueryChanged(this.activity)) {
            // Recorded before the reload, so submitting the same text again does nothing.
            activity.submittedQuery = activity.searchQuery;
            activity.goToFirstItem();
        }
        return true;
    }
}
