/*
 * On long press, starts a contextual action mode for a ticket field, at most one per field key.
 * pendingEditors maps each key to its running ActionMode, and a key already present is ignored.
 */
package app.servicedesk.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

public final class FieldLongClickListener implements View.OnLongClickListener {
    public final TicketDetailViewFragment owner;
    public final String key;
    public final Function0 unpick;

    @Override
    public final boolean onLongClick(View v) {
        TicketDetailViewFragment f = this.owner;
        String key = this.key;
        Function0 unpick = this.unpick;

        v.requestFocus();
        if (!f.pendingEditors.containsKey(key)) {
            AppCompatActivity fragmentActivity = (AppCompatActivity) f.requireActivity();

            ContextDeleteCallback callback = new ContextDeleteCallback(f, key, unpick);
            // Start the contextual action mode for this field
            ActionMode actionMode = fragmentActivity.getDelegate().
                    startSupportActionMode(callback);

            // startSupportActionMode can return null; then nothing is recorded, so a later long
            // press on this field tries again.
            if (actionMode != null) {
                f.pendingEditors.put(key, actionMode);
            }
        }

        // Returning false reports the long press as not consumed, so the view can still deliver
        // its ordinary click.
        return false;
    }

    public FieldLongClickListener(TicketDetailViewFragment owner, String key, Function0 unpick) {
        this.owner = owner;
        this.key = key;
        this.unpick = unpick;
    }
}
