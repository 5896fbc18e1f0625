/*
 * Sets the help screen's live-help flags, then asks its help list adapter to redraw.
 */
package app.troubleshoot;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnenia.kace.k1mobile.activities.help.HelpActivity;

public final class HelpListRefresher implements Runnable {
    public final HelpActivity activity;
    public final boolean enabled;

    public HelpListRefresher(HelpActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        activity.liveHelpReady = true;
        activity.chatAvailable = enabled;
        ListView helplistview = activity.helplistview;
        ListAdapter adapter = helplistview != null ? helplistview.getAdapter() : null;
        // A null list view or an adapter of another type leaves the flags set but skips the
        // redraw.
        if (adapter instanceof HelpActivity.HelpListAdapter) {
            ((HelpActivity.HelpListAdapter) adapter).notifyDataSetChanged();
        }
    }
}
