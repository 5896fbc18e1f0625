/*
 * List adapter for a hierarchical category picker. The rows are the categories in
 * data.subCategories, followed by the children of the last entry in that list. getCount, getItem
 * and getView all split at subCategories.size(). getView colours the two groups differently and
 * shows the icon only on the default category. Rows are recycled through a CategoryHolder kept in
 * each view's tag.
 */
package app.servicedesk.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCategoryChoiceDialogFragment;
import com.kace.k1mobile.R;

import java.util.List;
import java.util.Objects;

import app.model2.TicketSettings.Category;
import kotlin.collections.CollectionsKt;

public final class CategoryListAdapter extends BaseAdapter {
    public final TicketCategoryChoiceDialogFragment.CategoryDialogArgs data;
    public final TicketCategoryChoiceDialogFragment fragment;

    @Override
    public int getCount() {
        // Example: three entries whose last one has two children gives 3 + 2 = 5 rows. An empty
        // list gives 0, because lastOrNull then returns null.
        int size = this.data.subCategories.size();
        Category selected = CollectionsKt.lastOrNull(this.data.subCategories);
        List<Category> children = selected != null ? selected.children : null;
        return size + (children != null ? children.size() : 0);
    }

    // Rows past the top-level list show the children of the selected category.
    @Override
    public Object getItem(int i) {
        List<Category> list;
        if (i < this.data.subCategories.size()) {
            list = this.data.subCategories;
        } else {
            // Subtracting the top-level count makes the index relative to the child list. With
            // three top-level entries, position 4 becomes child index 1. requireNonNull would
            // throw on an empty list, but getCount reports zero rows in that case.
            i -= this.data.subCategories.size();
            list = Objects.requireNonNull(CollectionsKt.lastOrNull(this.data.subCategories)).children;
        }
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the category's own id, not its position.
        return ((Category) getItem(i)).id;
    }

    public CategoryListAdapter(TicketCategoryChoiceDialogFragment.CategoryDialogArgs data2, TicketCategoryChoiceDialogFragment fragment2) {
        this.data = data2;
        this.fragment = fragment2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int i2;
        Object item = getItem(i);
        if (!(item instanceof Category)) {
            item = null;
        }
        Category category = (Category) item;
        if (category == null) {
            return view;
        }
        TicketCategoryChoiceDialogFragment.CategoryHolder categoryHolder = null;
        // A new row is inflated only when there is no view to recycle, and its holder is stored in
        // the tag so later binds reuse it.
        if (view == null) {
            view = this.fragment.getLayoutInflater().inflate(R.layout.item_compatible_machines, viewGroup, false);
            view.setTag(new TicketCategoryChoiceDialogFragment.CategoryHolder(view));
        }
        Object tag = view.getTag();
        if (tag instanceof TicketCategoryChoiceDialogFragment.CategoryHolder) {
            categoryHolder = (TicketCategoryChoiceDialogFragment.CategoryHolder) tag;
        }
        TicketCategoryChoiceDialogFragment.CategoryHolder categoryHolder2 = categoryHolder;
        if (categoryHolder2 != null) {
            // z is true for top-level rows and false for child rows, and it selects both the
            // background and the text colour.
            boolean z = i < this.data.subCategories.size();
            Activity activity = this.fragment.getActivity();
            // Binding needs an attached activity, and this throws if the fragment has none.
            Objects.requireNonNull(activity);
            TextView textView = categoryHolder2.machineName;
            if (textView != null) {
                // A category with an empty display name is shown with the top-level label string
                // from resources.
                textView.setText(Objects.equals(category.displayName, "") ? activity.getString(R.string.ticket_category_top) : category.displayName);
            }
            ImageView imageView = categoryHolder2.controlIcon;
            if (imageView != null) {
                // The icon's tag is set to this row's category, so code that reads the icon later
                // gets the category from it.
                imageView.setTag(category);
            }
            if (z) {
                i2 = R.color.hier_toplevel_item_background;
            } else {
                i2 = R.color.hier_child_item_background;
            }
            int i3;
            if (z) {
                i3 = R.color.white_text;
            } else {
                i3 = R.color.black_text;
            }
            View view2 = categoryHolder2.rootView;
            if (view2 != null) {
                view2.setBackground(activity.getDrawable(i2));
            }
            TextView textView2 = categoryHolder2.machineName;
            if (textView2 != null) {
                textView2.setTextColor(activity.getResources().getColor(i3));
            }
        }
        ImageView imageView2 = categoryHolder2 != null ? categoryHolder2.controlIcon : null;
        if (imageView2 != null) {
            // 4 is View.INVISIBLE and 0 is View.VISIBLE. Only the default category shows the icon,
            // and other rows keep its space.
            imageView2.setVisibility(!Objects.equals(category, this.data.defaultCategory) ? 4 : 0);
        }
        return view;
    }
}
