/*
 * Handles taps in the queue and pattern dialog list. It sets the dialog's selected queue and
 * pattern from the tapped row, refreshes the check marks, reports the choice to a listener and
 * closes the dialog.
 */
package app.servicedesk.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model2.NamedPatternSet;

public final class QueueItemClickListener implements AdapterView.OnItemClickListener {
    
    public final QueuePatternDialogFragment dialog;
    
    public QueueItemClickListener(QueuePatternDialogFragment dialog) {
        this.dialog = dialog;
    }
    
    @java.lang.Override()
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueuePatternDialogFragment.ListItem item = this.dialog.items.get(position);
        QueuePatternDialogFragment.OnPatternSelectedListener anyListener = null;
        if (item instanceof QueuePatternDialogFragment.ListItem.QueueItem) {
            // In pattern mode, queue rows are headers, so a tap on one is ignored and the dialog
            // stays open.
            if (this.dialog.isPatternMode) {
                return;
            }
            this.dialog.selectedQueue = ((QueuePatternDialogFragment.ListItem.QueueItem)item).queue;
            // Picking a queue clears any earlier pattern, so in queue mode listeners receive a
            // null pattern.
            this.dialog.selectedPattern = null;
        }
        else if (item instanceof QueuePatternDialogFragment.ListItem.PatternItem) {
            this.dialog.selectedQueue = ((QueuePatternDialogFragment.ListItem.PatternItem)item).queue;
            this.dialog.selectedPattern = ((QueuePatternDialogFragment.ListItem.PatternItem)item).pattern;
        }
        // Refreshing redraws the check marks, which compare each row's id with the new selection.
        this.dialog.adapter.notifyDataSetChanged();
        // the target fragment takes precedence over the hosting activity
        Object target;
        if (this.dialog.getTargetFragment() != null) {
            target = this.dialog.getTargetFragment();
            if (target instanceof QueuePatternDialogFragment.OnPatternSelectedListener) {
                anyListener = (QueuePatternDialogFragment.OnPatternSelectedListener) target;
            }
        } else {
            target = this.dialog.getActivity();
            if (target instanceof QueuePatternDialogFragment.OnPatternSelectedListener) {
                anyListener = (QueuePatternDialogFragment.OnPatternSelectedListener) target;
            }
        }
        NamedPatternSet set = this.dialog.selectedQueue;
        // The listener is called only when a queue is selected and the target or activity
        // implements the interface; otherwise the tap just closes the dialog.
        if (set != null && anyListener != null) {
            anyListener.onSelected(set, this.dialog.selectedPattern);
        }
        this.dialog.dismiss();
    }
}
