package app.ui;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.BaseEntity;

import java.util.List;

/**
 * Entity-list adapter that allows entities to be fetched externally by calling the
 * {@link #requestPage(int)} method to request entities. The main way that this adapter identifies
 * entities that are requested by the container list is through selection on position. overriding
 * this method will allow subclasses to actually request entities for that position.
 */
public abstract class PagedEntityAdapter<E extends BaseEntity> extends BaseAdapter {

    /**
     * This is an optional entity object that if set, will display the entity at position 0
     */
    public E pinnedEntity;

    /**
     * The main viewFactory that is used to inflate full view instances as well as creating
     * the related view holders.
     */
    public final ItemViewFactory<E> viewFactory;

    /**
     * The primary {@link SparseArray} that maps each position to the entity at that same position.
     */
    public SparseArray<E> entities = new SparseArray<>();

    /**
     * Total number of items available via this adapter.
     */
    public int entityCount = 0;

    /**
     * Indicates whether the adapter may request missing entities while binding views.
     */
    public boolean hasMorePages = true;

    /**
     * The designated number of entities to which we fetch at each request.
     */
    public int pageSize = 30;

    /**
     * This internal state facility here helps make the request for a page become idempotent. We internally mark each
     * position as 'fetched' when we fire off a request, so that the same position isn't requested again while the
     * request is pending.
     *
     * This is a simple int->boolean mapping of position to fetched status.
     */
    public SparseBooleanArray fetchedFlags = new SparseBooleanArray();

    /**
     * With this constructor, entities and fetchedFlags start as fresh empty maps.
     */
    public PagedEntityAdapter(ItemViewFactory<E> entityViewFactory) {
        viewFactory = entityViewFactory;
    }

    /**
     * The given maps are used directly as the adapter's state. A null argument keeps the fresh
     * empty map.
     */
    public PagedEntityAdapter(
            ItemViewFactory<E> entityViewFactory,
            SparseArray<E> items,
            SparseBooleanArray fetchedFlags,
            int totalEntityCount
    ) {
        viewFactory = entityViewFactory;

        if (items != null) {
            this.entities = items;
        }

        if (fetchedFlags != null) {
            this.fetchedFlags = fetchedFlags;
        }

        // entityCount excludes the pinned entity, and getCount() adds it.
        entityCount = totalEntityCount;
    }

    public abstract View createView(ViewGroup parent);

    /**
     * This method gets called when the container list detects that the required positions that are specified do not exist.
     *
     * @param position first position that is missing
     */
    public abstract void requestPage(int position);

    /**
     * Convenience method that abstracts away the pinnedEntity logic.
     *
     * @param position list position
     * @return the entity at that position, or null if it hasn't been fetched
     */
    public E getEntity(int position) {
        // If we don't have any pinnedEntity, then all position easily map.
        // Otherwise we have to do a calibration correction
        if (pinnedEntity != null) {
            if (position == 0) {
                return pinnedEntity;
            } else {
                // With a pinned entity, list position 5 reads entities key 4.
                return entities.get(position - 1);
            }
        }

        return entities.get(position);
    }

    /**
     * This adds a set of pre-formed entities into the adapter collection.
     * Do not call this manually unless you expect the implications apply to the entire adapter.
     *
     * Note that you can add a smaller number of items in this list as long as you specify the actual
     * length to add via count
     *
     * @param position first position to fill
     * @param count number of entities to take from items
     * @param totalCount new total entity count
     * @param items fetched entities
     */
    public void addEntities(int position, int count, int totalCount, List<E> items) {
        // sanity check the count against the list size actually having that much to process
        if (count > items.size()) {
            // count may be smaller than items.size(), and the extra items are ignored.
            throw new IllegalArgumentException("Fetched entity list must be larger or equal than count");
        }

        // store each entity and clear its fetched flag
        for (int k = 0; k < count; k++) {
            // position is an entity index, not shifted for the pinned entity.
            entities.put(position + k, items.get(k));
            // Clearing the flag means the position is requested again only if its entity is later
            // removed.
            fetchedFlags.delete(position + k);
        }
        // The total replaces entityCount even when count is 0, and getCount() follows it.
        entityCount = totalCount;

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // With entityCount 50 and a pinned entity, the list shows 51 rows.
        return pinnedEntity != null ? entityCount + 1 : entityCount;
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        E entity = getEntity(position);
        // Unfetched positions report -1.
        return entity != null ? entity.id : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Unfetched rows are disabled, so the list does not deliver clicks for them.
        return getEntity(position) != null;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = this.createView(parent);

            // for each generated view, we specify the view's corresponding holder
            // this is done by packaging it up in the view's tag
            contentView.setTag(viewFactory.createHolder(contentView));
        }

        // once the view is created, set its corresponding values
        ItemViewFactory.ItemViewHolder viewHolder = (ItemViewFactory.ItemViewHolder) contentView.getTag();
        E currentEntity = getEntity(position);
        // A missing key reads as false.
        Boolean fetchedFlag = fetchedFlags.get(position);

        // at the point getView() is called, we greedily check whether an entity has been fetched for the current position
        // if an entity hasn't been fetched, or we haven't asked for an entity to be fetched, we do it here
        // and then show a loading indicator instead
        if(currentEntity != null) {
            viewHolder.bind(currentEntity);
        } else {
            // can we possibly fetch something for this position? only if the hasMorePages flag is set
            // AND nothing's been previous asked for.
            // otherwise we do a sparse paged loading (substitute entities with an empty view)
            if(hasMorePages && !fetchedFlag) {
                viewHolder.unbind();

                // if we have a pinned entity, then we adjust the position by -1
                int fetchPosition = pinnedEntity != null ? position - 1 : position;

                fetchedFlags.put(position, true);
                requestPage(fetchPosition);
            } else {
                viewHolder.unbind();
            }
        }

        return contentView;
    }
}
