/*
 * Dialog that lists queues, and in pattern mode each queue's patterns, so the user can pick one.
 * The flat items list is built by refreshItems from queues and isPatternMode and feeds the inner
 * adapter. QueueItemClickListener writes selectedQueue and selectedPattern back into this fragment
 * and closes it. The queues, the mode and the selected ids are kept in the saved instance state,
 * and onCreate rebuilds the selection and the items from them.
 */
package app.servicedesk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.model2.NamedPatternSet;
import app.model2.PatternFilter;

public final class QueuePatternDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * The adapter reads items, isPatternMode and the current selection straight from the enclosing
     * fragment, so changes to them show only after notifyDataSetChanged.
     */
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a queue row and type 1 a pattern row; with two view types, the ListView
            // recycles a row only into a row of the same type.
            ListItem item = items.get(position);
            if (item instanceof ListItem.QueueItem) {
                return 0;
            }
            if (!(item instanceof ListItem.PatternItem)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            return 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ListItem item = items.get(position);
            if (item instanceof ListItem.QueueItem) {
                NamedPatternSet queue = ((ListItem.QueueItem) item).queue;
                // In pattern mode a queue row is a plain header using the table header layout; in
                // queue mode it is a checkable row.
                if (isPatternMode) {
                    String label = queue.displayName;
                    if (view == null) {
                        view = LayoutInflater.from(parent != null ? parent.getContext() : null)
                                .inflate(com.kace.k1mobile.R.layout.item_table_header, parent, false);
                        // 10 dp is converted to pixels and truncated: at density 2.0 the side
                        // padding is 20 px, and at 1.5 it is 15 px.
                        int padding = (int) (10 * QueuePatternDialogFragment.this.getResources().getDisplayMetrics().density);
                        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                    }
                    TextView headerText = (TextView) view.findViewById(com.kace.k1mobile.R.id.header_text_view);
                    if (headerText != null) {
                        headerText.setText(label);
                    }
                } else {
                    NamedPatternSet selected = selectedQueue;
                    // A queue is checked when its id equals the selected queue's id; with no
                    // selection, its id is compared with -1.
                    view = getCheckableView(parent, queue.displayName, queue.id == (selected != null ? selected.id : -1L), view);
                }
            } else {
                if (!(item instanceof ListItem.PatternItem)) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                PatternFilter pattern = ((ListItem.PatternItem) item).pattern;
                PatternFilter selected = selectedPattern;
                // Pattern rows are checked by pattern id alone, compared with selectedPattern's
                // id, or with -1 when no pattern is selected.
                view = getCheckableView(parent, pattern.displayName, pattern.id == (selected != null ? selected.id : -1L), view);
            }
            return view;
        }

        // Row with a label and a check mark shown only for the selected entry
        public final View getCheckableView(ViewGroup parent, String label, boolean checked, View view) {
            // Inflation, focus, padding and the check icon are set only for a new row; for a
            // recycled row only the label and the check visibility change.
            if (view == null) {
                view = LayoutInflater.from(parent != null ? parent.getContext() : null)
                        .inflate(com.kace.k1mobile.R.layout.view_item_image, parent, false);
                // The row is not focusable, so taps reach the ListView's item click listener.
                view.setFocusable(false);
                int padding = (int) (10 * QueuePatternDialogFragment.this.getResources().getDisplayMetrics().density);
                view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                ((ImageView) view.findViewById(com.kace.k1mobile.R.id.image))
                        .setImageResource(com.kace.k1mobile.R.drawable.icon_check);
            }
            TextView labelView = (TextView) view.findViewById(com.kace.k1mobile.R.id.label);
            if (labelView != null) {
                labelView.setText(label);
            }
            ImageView checkView = (ImageView) view.findViewById(com.kace.k1mobile.R.id.image);
            if (checkView != null) {
                checkView.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not queue or pattern ids.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    };
    /**
     * items starts empty and changes only through refreshItems, which onCreate calls only when
     * restoring state. For a fresh dialog, the caller has to set queues and isPatternMode and call
     * refreshItems before any rows appear.
     */
    public List<? extends ListItem> items = Collections.emptyList();
    public List<NamedPatternSet> queues = Collections.emptyList();
    public boolean isPatternMode;
    public NamedPatternSet selectedQueue;
    public PatternFilter selectedPattern;
    public ListView listView;
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public Dialog onCreateDialog(@org.jetbrains.annotations.Nullable()
    Bundle savedInstanceState) {
        String title;
        if (isPatternMode) {
            String dialogTitle = getString(com.kace.k1mobile.R.string.pattern_dialog_title);
            // The title pattern is filled with the ticket navigation title in pattern mode, or
            // with the plural queue title otherwise.
            title = String.format(dialogTitle, K1MobileApplication.navigationTitles.ticket);
        }
        else {
            String dialogTitle = getString(com.kace.k1mobile.R.string.queues_dialog_title);
            title = String.format(dialogTitle, K1MobileApplication.navigationTitles.queuePlural);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.kace.k1mobile.R.style.AppAlertDialogTheme);
        builder.setTitle(title);
        this.listView = new ListView(requireContext());
        this.listView.setAdapter(this.adapter);
        ListView listView2 = this.listView;
        if (listView2 != null) {
            listView2.setOnItemClickListener(new QueueItemClickListener(this));
        }
        ListView listView3 = this.listView;
        if (listView3 != null) {
            // Rows take no focus, so the whole row receives the tap.
            listView3.setItemsCanFocus(false);
        }
        builder.setView(this.listView);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }
    
    @java.lang.Override()
    @SuppressWarnings("unchecked")
    public void onCreate(@org.jetbrains.annotations.Nullable()
    Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable queuesObject = savedInstanceState.getSerializable("Queues");
            // A saved value that is not a List leaves the current queues in place.
            List<NamedPatternSet> list = queuesObject instanceof List ? (List<NamedPatternSet>) queuesObject : null;
            this.queues = (list == null ? this.queues : list);
            this.isPatternMode = savedInstanceState.getBoolean("IsPatternMode", this.isPatternMode);
            // The selection is restored by id from the restored queues. onSaveInstanceState writes
            // 0 when nothing was selected, so 0 restores nothing unless an entry has id 0.
            this.selectedQueue = this.findQueueById(savedInstanceState.getLong("SelectedQueueID", (this.selectedQueue == null ? 0L : this.selectedQueue.id)));
            long patternId = savedInstanceState.getLong("SelectedPatternID", (this.selectedPattern == null ? 0L : this.selectedPattern.id));
            PatternFilter pattern = null;
            NamedPatternSet queue = this.selectedQueue;
            if (queue != null && queue.patterns != null) {
                // The pattern is looked for only in the restored queue's own patterns; with no
                // queue or no patterns, selectedPattern becomes null.
                for (PatternFilter candidate : queue.patterns) {
                    if (candidate.id == patternId) {
                        pattern = candidate;
                        break;
                    }
                }
            }
            this.selectedPattern = pattern;
            // Items are rebuilt before onCreateDialog attaches the adapter, so the restored list
            // appears without a separate notify.
            this.refreshItems();
        }
    }
    
    /**
     * Builds a flat list in which each queue row is followed, in pattern mode, by one row per
     * pattern from withDefaultPattern. For queues A and B, pattern mode gives A, A's patterns, B,
     * B's patterns, and queue mode gives just A, B. It replaces items without notifying the
     * adapter.
     */
    public final void refreshItems() {
        List<ListItem> newItems = new ArrayList<>();
        for (NamedPatternSet queue : this.queues) {
            newItems.add(new ListItem.QueueItem(queue));
            if (this.isPatternMode) {
                Iterable<PatternFilter> patterns = PatternFilter.PatternDefaults.withDefaultPattern(queue.patterns);
                // collectionSizeOrDefault returns the size when patterns is a Collection and 10
                // otherwise; it is used only as the initial capacity.
                Collection<ListItem> patternItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(patterns, 10));
                for (PatternFilter pattern : patterns) {
                    patternItems.add(new ListItem.PatternItem(pattern, queue));
                }
                newItems.addAll(patternItems);
            }
        }
        this.items = newItems;
    }
    
    /**
     * Linear search in which the first queue with the id wins; null is returned when none matches.
     */
    public final NamedPatternSet findQueueById(long id) {
        for (NamedPatternSet queue : this.queues) {
            if (queue.id == id) {
                return queue;
            }
        }
        return null;
    }
    
    @java.lang.Override()
    public void onSaveInstanceState(@org.jetbrains.annotations.NotNull()
    Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires queues to be Serializable. The default empty list is, and any list a
        // caller assigns must be too, or saving throws ClassCastException.
        outState.putSerializable("Queues", (Serializable) this.queues);
        outState.putBoolean("IsPatternMode", this.isPatternMode);
        // 0 stands for no selection in both saved ids.
        outState.putLong("SelectedQueueID", (this.selectedQueue == null ? 0L : this.selectedQueue.id));
        outState.putLong("SelectedPatternID", (this.selectedPattern == null ? 0L : this.selectedPattern.id));
    }
    
    /**
     * Row model for the adapter. QueueItem and PatternItem are the only kinds it handles, and any
     * other subclass makes it throw NoWhenBranchMatchedException.
     */
    public abstract static class ListItem {
        
        public ListItem() {
            super();
        }
        
        /**
         * A PatternItem keeps its owning queue, so one tap can select the queue and the pattern
         * together.
         */
        public static final class PatternItem extends ListItem {
            public final NamedPatternSet queue;
            public final PatternFilter pattern;
            
            public PatternItem(PatternFilter pattern, NamedPatternSet queue) {
                super();
                this.pattern = pattern;
                this.queue = queue;
            }
        }
        
        public static final class QueueItem extends ListItem {
            public final NamedPatternSet queue;
            
            public QueueItem(NamedPatternSet queue) {
                super();
                this.queue = queue;
            }
        }
    }
    
    /**
     * Implemented by the target fragment or, when there is no target, by the host activity;
     * pattern is null when a queue row was chosen in queue mode.
     */
    public interface OnPatternSelectedListener {
        
        void onSelected(NamedPatternSet queue, PatternFilter pattern);
    }
}
