package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.callback.BoundedTask;
import app.callback.FragmentRequestCallback;
import app.callback.ViewBinder;
import app.fragments.BaseApplianceFragment;
import app.model.BaseEntity;
import app.paging.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * AbstractEntityListFragment represents a list of entities with structured interactions such as requesting an entities
 * at a position or fetching for a new entity position range. This offer caching of fetched entities for efficiency
 * and preventing unnecessary requests for entities at a certain position.
 *
 * Its primary responsibility is to coordinate user-entity interactions such as endless scrolling and to rely heavily
 * on the PagedEntityAdapter to do most of the heavy lifting of handling input and requesting entities to view.
 */
public abstract class AbstractEntityListFragment<T extends BaseEntity>
        extends BaseApplianceFragment
        implements Observer {

    /**
     * Entity pinned at position 0 of the list; saved and restored together with the list state.
     */
    public T unassignedValue;

    /**
     * Serializable snapshot of the adapter. Each SparseArray or SparseBooleanArray is flattened
     * into parallel lists: selectedIds[n] pairs with selectedFlags[n] and itemIds[n] with
     * items[n]. The count fields say how many pairs X reads back.
     */
    public static class SavedState<T extends BaseEntity> implements Serializable {
        /**
         * Represents the number of fetch flags stored in selectedIds and selectedFlags.
         */
        public int selectedCount;
        /**
         * These are adapter positions taken from fetchedFlags.keyAt(), not entity ids.
         */
        public List<Integer> selectedIds;
        public List<Boolean> selectedFlags;

        /**
         * Represents the entities that are contained in this list. Note that this list might not be fully filled
         * if all of the fetched entities have not yet been retrieved.
         */
        public int itemCount;
        /**
         * These are keys of adapter.entities. They are entity indexes that exclude the pinned
         * entity, and they are index-aligned with items.
         */
        public List<Integer> itemIds;
        public List<T> items;

        /**
         * Represents the total number of entities available in this list. This includes both already fetched and as yet unfetched
         * entities, and thus usually totalCount >= itemCount.
         */
        public int totalCount;

        public String text;

        /**
         * Represents the total number of entities reported by the last fetch.
         */
        public int total = Integer.MIN_VALUE;

        public SavedState() {
        }
    }

    public SavedState<T> savedState;
    public ItemViewFactory<T> viewFactory;
    public FragmentPagedAdapter adapter;

    public ViewBinder<T> itemClickListener;

    /**
     * Zero means no page size is pending. l0 applies it only when it is above zero.
     */
    public int pendingPageSize = 0;
    public int pendingPosition = 0;

    // keeps track of if we're attempting to scroll to the update position
    public boolean loadingInProgress = false;

    /**
     * Compared with ListScrollObserver's speed, which is first-visible changes per second. 15
     * means changes less than about 67 ms apart.
     */
    private static final int SCROLL_SPEED_THRESHOLD = 15;
    public boolean scrollSpeedFast = false;
    public boolean scrolledToBottom = false;
    public boolean scrolledUpToTop = false;

    /**
     * Observable that tracks directional scrolls and abstracts away the normal android scroll detectors.
     **/
    public ListScrollObserver scrollListener = null;
    /**
     * Holds the direction observable's value. It is true when the first visible position moved to
     * a lower index, and false when it moved higher.
     */
    public boolean lastScrollDown = false;

    /**
     * The fragment-specific implementation for EntityListAdapter that overrides both getView and requestPage.
     * This is really only intended to act as an adapter in the context for this particular fragment only.
     */
    public class FragmentPagedAdapter extends PagedEntityAdapter<T> {

        public FragmentPagedAdapter(ItemViewFactory<T> entityViewFactory, SparseArray<T> items, SparseBooleanArray fetchedFlags, int totalEntityCount) {
            super(entityViewFactory, items, fetchedFlags, totalEntityCount);
        }

        @Override
        public View createView(ViewGroup parent) {
            // we depend on the fragment to provide us with a prepared view factory
            return AbstractEntityListFragment.this.viewFactory.createView(parent);
        }

        /**
         * Worked example with pageSize 30 and lastScrollDown set. Position 40 becomes 40-30+6 =
         * 16, so entries 16..45 are covered, ending 5 past the requested position. At position 10
         * the start is -14, so the page shrinks to 16 and starts at 0. It still ends at 15.
         */
        @Override
        public void requestPage(int position) {
            // start entity at position greater than 0 because there is the pinned entity occupying position 0
            // so we offset our entity fetch by one if this entry exists
            int currentPageSize = pageSize;
            // Position 0 is left unchanged even when a pinned entity exists.
            if(pinnedEntity != null && position > 0) {
                position--;
            }

            // check if we scrolled up or down
            if (lastScrollDown) {
                position = position - currentPageSize + 5 + 1;

                // we fetch by the whole page, so if we overscroll, we just set our start position to 0
                if (position < 0) {
                    currentPageSize += position;
                    position = 0;
                }
            }
            // Going down, the page starts right after the rows already loaded or asked for, so
            // each page is asked for once (not once from every row drawn before it arrives).
            while (!lastScrollDown && position > 0 && entities.get(position - 1) == null && !fetchedFlags.get(position - 1)) {
                position--;
            }

            // The listener is set only through setFetchRequestListener. Without it, every uncached
            // page fails here.
            if (fetchRequestListener == null) {
                throw new RuntimeException("EntityListFragment needs an OnItemFetchRequestListener to function");
            }

            int pageRequestSize = position + currentPageSize;

            // we're going to do some preliminary checking to see if we actually need to fetch entities
            // specifically, we check here to see if we've already got the entities fetched in our data structure
            // if we've got the data in hand we can just short circuit the request to entity fetch
            // and instead feed it directly to the adapter
            ArrayList<T> alreadyFetchedEntities = new ArrayList<>();
            boolean allEntitiesExist = true;
            // The scan stops at the first gap. A page that is only partly cached still triggers a
            // fetch of the whole page.
            for (int m = position; m < pageRequestSize; m++) {
                // entities is keyed by entity index, which is what m is here; the pinned entity is not stored in it
                // i.e. the pinnedEntity offset was already removed from position above
                T entity = entities.get(m);
                if (entity != null) {
                    alreadyFetchedEntities.add(entity);
                } else {
                    allEntitiesExist = false;
                    // at this point we just short circuit the entities fetch check since we've found some entities that might need fetching
                    break;
                }
            }

            // at this point, we did find an already updated entity fetch
            if (allEntitiesExist) {
                if(AbstractEntityListFragment.this.getView() != null) {
                    setListShown(true);
                }

                // Re-adding cached entities clears their fetch flags, reapplies the last reported
                // total and notifies the list.
                addEntities(position, alreadyFetchedEntities.size(), savedState.total, alreadyFetchedEntities);
            } else { // we actually need to fetch some new entities
                // first mark all our relevant entities as fetched to ensure that we don't re-request the same entity over and over
                for (int m = 0; m < currentPageSize; m++) {
                    // The whole page is flagged, including entries already cached. Only
                    // addEntities or resetAdapter clear these flags, so positions whose fetch
                    // never succeeds stay flagged.
                    fetchedFlags.put(m + position, true);
                }

                // now push notification that this page/position requires a refresh
                fetchRequestListener.updateRange(position, currentPageSize);
            }
        }
    }

    /**
     * Subclasses should return their own instances of the EntityListViewFactory
     * This will provide the views and view holders for this list.
     *
     * @return a view factory to be used in EntityListAdapter
     */
    public abstract ItemViewFactory<T> createViewFactory();

    /**
     * Sets the ViewBinder that will be fired when an item in the list is clicked.
     *
     * @param itemClickListener click callback
     */
    public void setItemClickListener(ViewBinder<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Specify the number of items to fetch in each fetch request.
     *
     * @param pageSize the number of items to fetch in each single request
     */
    public void setPageSize(int pageSize) {
        // Before X builds the adapter, the size is held in pendingPageSize and applied in onStart.
        if (adapter != null) {
            adapter.pageSize = pageSize;
        } else {
            this.pendingPageSize = pageSize;
        }
    }

    public BoundedTask<T> fetchRequestListener;
    public void setFetchRequestListener(BoundedTask<T> fetchRequestListener) {
        this.fetchRequestListener = fetchRequestListener;
        // This replaces any callback already set on the listener.
        fetchRequestListener.callback = new FragmentRequestCallback(getActivity(), 2, null) {
            @Override
            public void onSuccess(Object o) {
                // The task must deliver a Page. result.offset is taken as the entity index of the
                // first item.
                Page result = (Page) o;
                // The total is stored before adding, so later cache hits in requestPage reuse the
                // same total.
                savedState.total = result.total;
                adapter.addEntities(result.offset, result.items.size(), result.total, result.items);

                // show the list again once the fragment has a view
                if(AbstractEntityListFragment.this.getView() != null) {
                    AbstractEntityListFragment.this.setListShown(true);
                }

                // The superclass callback runs only after the adapter holds the new entities.
                super.onSuccess(result);
            }
        };
    }

    /**
     * Scroll to a position that does not need to be cached inside this entity-view.
     *
     * @param position position to request
     */
    public void scrollToPosition(int position) {
        // the adapter is null until the fragment is created,
        // so we store the pending position to scroll to, and use that once we're ready.
        if (adapter != null) {
            setListShown(false);
            // The position is a list position, so it goes through requestPage's pinned-entity and
            // direction adjustments.
            adapter.requestPage(position);
        } else {
            // l0 uses this only when a pending page size above zero is also set.
            this.pendingPosition = position;
        }
    }

    /**
     * Clears the adapter.
     */
    public void resetAdapter() {
        // Integer.MIN_VALUE marks that no fetch has reported a total yet.
        savedState.total = Integer.MIN_VALUE;
        this.lastScrollDown = false;
        if(adapter != null) {
            // Clearing the entities and flags, with hasMorePages set to true, lets getView request
            // every position again. The pinned entity is kept, so getCount() is 1 rather than 0
            // when one is set.
            adapter.hasMorePages = true;
            adapter.entities.clear();
            adapter.fetchedFlags.clear();
            adapter.entityCount = 0;
            adapter.notifyDataSetChanged();
        }
    }


    // hooks the adapter into the list once it exists
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter stays null until X has run.
        if (adapter != null) {
            setListAdapter(adapter);
        }
    }

    // restores the saved list state and builds the adapter
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            savedState = new SavedState<>();
        } else {
            // The key must match the one k0 writes.
            savedState = (SavedState<T>) savedInstanceState.getSerializable("com.selnenia.kace.common.ui.AbstractEntityListFragment.AppState");
            // Without a saved bundle, unassignedValue keeps whatever value the field already
            // holds.
            unassignedValue = (T) savedInstanceState.getSerializable("UnassignedValue");
        }

        viewFactory = createViewFactory();

        // restore the adapter state from the saved state: we recreate the items and flags and feed them into our entity adapter

        List<Integer> itemIds = savedState.itemIds;
        List<T> items = savedState.items;
        int itemCount = savedState.itemCount;

        // The size is only an initial capacity hint.
        SparseArray<T> itemMap = new SparseArray<>(itemCount > 0 ? itemCount : 30);
        if (itemIds != null && items != null) {
            // itemCount must not exceed the lengths of itemIds or items.
            for (int m = 0; m < itemCount; m++) {
                itemMap.put(itemIds.get(m), items.get(m));
            }
        }

        List<Integer> selectedIds = savedState.selectedIds;
        List<Boolean> selectedFlags = savedState.selectedFlags;
        int selectedCount = savedState.selectedCount;

        // restore the adapter's fetch flags
        SparseBooleanArray fetchFlags = new SparseBooleanArray(selectedCount != 0 ? selectedCount : 30);
        if (selectedIds != null && selectedFlags != null) {
            // selectedCount must not exceed the lengths of selectedIds or selectedFlags.
            for (int n = 0; n < selectedCount; n++) {
                fetchFlags.put(selectedIds.get(n), selectedFlags.get(n));
            }
        }
        adapter = new FragmentPagedAdapter(viewFactory, itemMap, fetchFlags, savedState.totalCount);

        // we might have the unassigned value stored in addition to the entities. If this is the case, use the adapter to hold the
        // pinned entity.
        adapter.pinnedEntity = unassignedValue;

        setListAdapter(adapter);
    }

    // wires the list's click and scroll listeners
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // manually set adapter on view
        setListAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows without an entity report isEnabled false, so clicks normally arrive only
                // for fetched entities or the pinned one.
                T entity = (T) getListView().getItemAtPosition(position);
                if(itemClickListener != null) {
                    itemClickListener.bind(entity, v);
                }
            }
        });

        // A new scroll observer is built for each created view. All four observables below feed
        // update().
        scrollListener = new ListScrollObserver(getListView());
        getListView().setOnScrollListener(scrollListener);
        // These registrations matter because ListScrollObserver skips direction, speed and range
        // work when no observers are registered.
        scrollListener.directionObservable.addObserver(this);
        scrollListener.positionObservable.addObserver(this);
        scrollListener.speedObservable.addObserver(this);
        scrollListener.visibilityObservable.addObserver(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // stores the adapter's entities and fetch flags into the bundle
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // capture the current fetch flags stored in the adapter and store it into a reference that can be later on restored
        SparseBooleanArray flags = adapter.fetchedFlags;
        // The keys are the positions passed to fetchedFlags.put, restored unchanged by X.
        int flagsCount = flags.size();
        savedState.selectedCount = flagsCount;
        savedState.selectedIds = new ArrayList<>(flagsCount);
        savedState.selectedFlags = new ArrayList<>(flagsCount);
        for (int n = 0; n < flagsCount; n++) {
            savedState.selectedIds.add(flags.keyAt(n));
            savedState.selectedFlags.add(flags.valueAt(n));
        }

        // capture the current items stored in the adapter and store it into a reference that can be later on restored
        SparseArray<T> items = adapter.entities;
        int itemCount = items.size();
        savedState.itemCount = itemCount;
        savedState.itemIds = new ArrayList<>(itemCount);
        savedState.items = new ArrayList<>(itemCount);
        for (int n = 0; n < itemCount; n++) {
            savedState.itemIds.add(items.keyAt(n));
            savedState.items.add(items.valueAt(n));
        }

        // capture any other adapter state that we want to persist across rotations
        savedState.totalCount = adapter.getCount() - (adapter.pinnedEntity != null ? 1 : 0);

        // used in the actual bundle bind
        outState.putSerializable("com.selnenia.kace.common.ui.AbstractEntityListFragment.AppState", savedState);

        // the pinned entity is saved alongside the list state
        outState.putSerializable("UnassignedValue", unassignedValue);

        // The superclass saves its state only after both entries are in the bundle.
        super.onSaveInstanceState(outState);
    }

    // applies pending page requests
    @Override
    public void onStart() {
        super.onStart();

        // let's see if via our lifecycle we had a pending page size change
        // that we need to apply
        if (pendingPageSize > 0 && pendingPosition >= 0) {
            adapter.pageSize = pendingPageSize;
            adapter.requestPage(pendingPosition);
            pendingPageSize = 0;
            pendingPosition = 0;
        }

        // no entities were restored but fetches were pending, so hide the list until entities arrive
        if(savedState.itemCount == 0 && savedState.selectedCount > 1) {
            // This applies when the restored state held flagged positions but no entities.
            setListShown(false);
        }
    }

    @Override
    public void update(final Observable observable, Object o) {
        // The observable's type tells the four scroll events apart.
        if (observable instanceof ListScrollObserver.ScrollDirectionObservable) {
            // direction values are ignored while loading
            if(loadingInProgress) {
                lastScrollDown = false;
            } else {
                lastScrollDown = (Boolean) o;
            }
        } else if(observable instanceof ListScrollObserver.ScrollPositionObservable) {
            ListScrollObserver.ScrollPositionObservable.ScrollPosition pos = (ListScrollObserver.ScrollPositionObservable.ScrollPosition) o;

            // when loading and back at the top, restart from the first position
            if(loadingInProgress && pos.firstVisible == 0) {
                scrollToPosition(0);
                // clear loading flag
                this.loadingInProgress = false;
                // enable fetch for more pages
                adapter.hasMorePages = true;
                // requestPage already ran inside scrollToPosition, so this affects only later
                // requests.
                lastScrollDown = true;
            } else {
                // this is used for fetching the last page when we've scrolled to the end
                scrolledToBottom = (
                        scrollSpeedFast &&
                        !adapter.hasMorePages &&
                        pos.firstVisible + pos.lastVisible >= savedState.total
                );

                // this is used for fetching the first page when we scroll back to top
                scrolledUpToTop = (scrollSpeedFast && !adapter.hasMorePages && pos.firstVisible == 0);
            }
        } else if(observable instanceof ListScrollObserver.ScrollSpeedObservable) {
            // while loading, the adapter state is left untouched
            if(loadingInProgress) {
                return;
            }

            Double speed = (Double) o;
            // A fast scroll turns off fetching in getView, so rows passed over are not requested.
            // The request is made once the list goes idle.
            if(speed >= SCROLL_SPEED_THRESHOLD) {
                adapter.hasMorePages = false;
                scrollSpeedFast = true;
            } else {
                adapter.hasMorePages = true;
            }
        } else if(observable instanceof ListScrollObserver.VisibleRangeObservable) {
            ListScrollObserver.VisibleRangeObservable.VisibleRange range = (ListScrollObserver.VisibleRangeObservable.VisibleRange) o;

            // explicit no-op while the list is still scrolling
            if(range.count != 0){
                return;
            }

            // also bail if we have more pages to fetch
            if(adapter.hasMorePages) {
                return;
            }

            if(scrolledToBottom) { // this grabs the last page in the pages manually
                // range.first is the first visible list position.
                adapter.requestPage(range.first);

                scrollSpeedFast = false;
                scrolledToBottom = false;
            } else if(scrolledUpToTop) { // this is an explicit call to fetch the first page
                // just to be safe, we force lastScrollDown to be false
                this.lastScrollDown = false;
                adapter.requestPage(0);
                scrollSpeedFast = false;
                scrolledUpToTop = false;
            } else {
                // nothing to request at the top of the list or while loading
                if(range.first == 0 || loadingInProgress) {
                    return;
                }
                adapter.requestPage(range.first);
                scrollSpeedFast = false;
            }
            // gotta remember to reset it so we're back to a normal state
            adapter.hasMorePages = true;
        }
    }

}
