/*
 * Handles a tap in the ticket category choice list. It resolves the tapped category's path from
 * the root category held in the dialog arguments, stores that path, chooses a default category,
 * reports it through the arguments' callback and refreshes the list. The arguments object is state
 * shared with the dialog fragment, so its subCategories and defaultCategory fields change on each
 * accepted tap.
 */
package app.servicedesk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCategoryChoiceDialogFragment;

import java.util.List;

import app.model2.TicketSettings;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    
    public final TicketCategoryChoiceDialogFragment fragment;
    public final TicketCategoryChoiceDialogFragment.CategoryDialogArgs args;
    
    public CategoryItemClickListener(TicketCategoryChoiceDialogFragment fragment, TicketCategoryChoiceDialogFragment.CategoryDialogArgs args) {
        this.fragment = fragment;
        this.args = args;
    }
    
    @java.lang.Override()
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        final TicketCategoryChoiceDialogFragment fragment = this.fragment;
        TicketCategoryChoiceDialogFragment.CategoryDialogArgs args = this.args;
        // A null adapter, a row that is not a Category, a null qualifiedName or a path that is not
        // found each end the method with nothing changed.
        final Object item = fragment.adapter == null ? null : fragment.adapter.getItem(pos);
        final TicketSettings.Category category = (item instanceof TicketSettings.Category ? ((TicketSettings.Category)item)
         : null);
        if (category != null) {
            final String qualifiedName = category.qualifiedName;
            if (qualifiedName != null) {
                // The path is searched from the root category kept in args; null means the name
                // was not found under it.
                final List<TicketSettings.Category> path = args.category.findCategoryPath(qualifiedName);
                if (path != null) {
                    args.subCategories = path;
                    TicketSettings.Category defaultCategory = null;
                    // A category with id 0 is not used as the default. The entry CollectionsKt.last picks
                    // from path is used if its id is non-zero; otherwise its first child with a
                    // non-zero id.
                    if (category.id == 0L) {
                        // CollectionsKt.last throws on an empty list, so the path must hold at
                        // least one entry here.
                        final TicketSettings.Category lastCategory = kotlin.collections.CollectionsKt.last(path);
                        if (lastCategory != null) {
                            if (lastCategory.id == 0L) {
                                // fall back to the first child with a real id
                                for (TicketSettings.Category child : lastCategory.children) {
                                    // Example: a last entry with id 0 whose children have ids 0, 7
                                    // and 9 gives child 7; if every child has id 0, no default is
                                    // chosen.
                                    if (child.id != 0L) {
                                        defaultCategory = child;
                                        break;
                                    }
                                }
                            }
                            else {
                                defaultCategory = lastCategory;
                            }
                        }
                    }
                    else {
                        defaultCategory = category;
                    }
                    // defaultCategory is written even when it is null, which clears any earlier
                    // default; the callback then does not run, but the adapter is still refreshed.
                    args.defaultCategory = defaultCategory;
                    if (defaultCategory != null) {
                        final kotlin.jvm.functions.Function2 onCategorySelected = args.onCategorySelected;
                        if (onCategorySelected != null) {
                            final TicketSettings.Category defaultCategory2 = args.defaultCategory;
                            // The callback gets the dialog's target fragment, which may be null,
                            // together with the default that was just stored.
                            onCategorySelected.invoke(fragment.getTargetFragment(), defaultCategory2);
                        }
                    }
                    final BaseAdapter adapter = fragment.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
