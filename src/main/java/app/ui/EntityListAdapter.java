package app.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * EntityListAdapter servers as the primary adapter for all entity lists. It can be created generically
 * and used with any data source that returns entities.
 */
public abstract class EntityListAdapter<E extends BaseEntity> extends BaseAdapter {

    /**
     * The keys are list positions, and getCount() is the number of keys.
     */
    public final SparseArray<E> items = new SparseArray<>();
    public final Activity activity;
    public final ItemViewFactory<E> viewFactory;
    public Boolean emptyFlag = false;

    public EntityListAdapter(Activity activity, ItemViewFactory<E> ViewFactory) {
        this.viewFactory = ViewFactory;

        // the activity is used to post data set changes on the UI thread
        this.activity = activity;
    }

    public abstract View createView(ViewGroup parent);
    public abstract void onItemMissing();

    /**
     * Positions 0..n-1 are replaced with the given list; keys from an earlier list are removed.
     */
    public void setItems(List<E> items) {
        final List<E> snapshot = new ArrayList<>(items);

        this.emptyFlag = Boolean.FALSE;
        // The update is posted to the UI thread, so setItems may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // intentionally avoid doing anything smart here
                // just provide everything we can to the adapter
                // and leave the adapter to figure out any issues
                EntityListAdapter.this.items.clear();
                for (int i = 0; i < snapshot.size(); i++) {
                    EntityListAdapter.this.items.put(i, snapshot.get(i));
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        BaseEntity asset = (BaseEntity) items.get(position);
        return asset != null ? asset.id : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position) != null;
    }



    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = this.createView(parent);

            // for each generated view, we specify the view's corresponding holder
            // this is done by packaging it up in the view's tag
            contentView.setTag(viewFactory.createHolder(contentView));
        }

        // once the view is created, set its corresponding values
        ItemViewFactory.ItemViewHolder viewHolder = (ItemViewFactory.ItemViewHolder) contentView.getTag();

        // check if the fetched items collection
        E curItem = items.get(position);

        // if this is a pending fetch, set all view to empty
        if(emptyFlag) {
            // While emptyFlag is set, every row is blanked even when data exists.
            viewHolder.unbind();
        } else if(curItem != null) {
            viewHolder.bind(curItem);
        } else {
            // if we arrive here, our collection doesn't contain data for this position
            viewHolder.unbind();
            // This runs on every bind of a missing position, so it can fire repeatedly for the
            // same row.
            this.onItemMissing();
        }

        return contentView;
    }
}
