package app.paging;
import app.ui.SessionAwareActivity;

import java.util.ArrayList;
import java.util.List;
import app.model.BaseEntity;
import app.callback.FragmentRequestCallback;
import app.callback.HostedRequestTask;
import request.ApiRequest;

/**
 * Paging loader that loads data from an API for gradual display.
 * <p>The classes that extend this {@code class} should take responsibility
 * of setting the parameters of the request to be called.
 * </p>
 */
public abstract class PagedLoader<ENTITY extends BaseEntity, PAGED_ENTITY extends Page<?>> {

    /**
     * Context of the calling activity.
     */
    public final SessionAwareActivity context;

    /**
     * The current API request.
     */
    public ApiRequest<PAGED_ENTITY> request = null;

    /**
     * The number of items in the displayed window.
     */
    public int pageSize = 0;

    /**
     * The start index of the displayed window.
     */
    public int windowStart = 0;

    /**
     * Flag to set if we have loaded the last page of the
     * entity we want to download.
     */
    public boolean endReached = false;

    /**
     * Total number of items in the collection.
     */
    public int totalCount = 0;

    /**
     * The total number of items we have loaded.
     */
    public int loadedCount = 0;

    /**
     * Stored entities that were downloaded.
     */
    public List<ENTITY> entities = null;

    /**
     * The post-processed entities that are displayed to the user.
     */
    public List<ENTITY> visibleEntities = null;

    /**
     * Callback that handles the loaded pages.
     */
    public FragmentRequestCallback<PAGED_ENTITY> pageCallback = null;

    /**
     * Receiver of the pages to display.
     */
    public HostedRequestTask<PAGED_ENTITY> pageSink = null;

    /**
     * Resets this loader and erases all of its values.
     */
    public void reset() {
        // After a reset, entities is null, so the next page received creates a new list.
        loadedCount = 0;
        totalCount = 0;
        endReached = false;
        entities = null;
        visibleEntities = null;
        windowStart = 0;
        pageSize = 0;
    }

    public PagedLoader(SessionAwareActivity context) {
        reset();

        this.context = context;

        /**
         * The callback for the given request.
         */
        pageCallback = new FragmentRequestCallback<PAGED_ENTITY>(context, 2, pageSink) {
            // Each page is stored, the visible list is rebuilt, and loading continues until the
            // window is filled or the end is reached.
            @Override
            public void onSuccess(PAGED_ENTITY page) {
                /**
                 * Store the received page.
                 */
                totalCount = page.total;

                if (entities == null) {
                    entities = new ArrayList<ENTITY>(totalCount);
                }

                // Pages must arrive in order: an offset larger than entities.size() throws
                // IndexOutOfBoundsException. After 50 items, the next page at offset 50 is
                // appended.
                entities.addAll(page.offset, (List) page.items);
                // loadedCount is the start index of the next request.
                loadedCount += page.items.size();

                /**
                 * Post process the entities to show to the user as well.
                 */
                visibleEntities = postProcess(entities);

                // For example, offset 100 with 20 items and a total of 120 gives 120 >= 120, so
                // the end is reached.
                endReached = page.offset + page.items.size() >= page.total;

                // Try to load more.
                loadMore();
            }
        };
    }

    /**
     * This method will take the page that contains the list of entities and
     * will create a new Page from it containing the list of entities to
     * appear in this page.
     */
    public abstract PAGED_ENTITY createPage(Page<ENTITY> page);

    /**
     * This method will take the list of entities and reformulate the
     * list of entities that will be displayed to the user.
     */
    public abstract List<ENTITY> postProcess(List<ENTITY> entities);

    /**
     * This method will return the request that will specify the
     * number of items being requested from the server.
     */
    public abstract ApiRequest<PAGED_ENTITY> createRequest(int startIndex, int itemsPerPage,
                                                           FragmentRequestCallback<PAGED_ENTITY> callback);

    /**
     * Load more request that will use the callback to retrieve
     * the request that has been loaded.
     */
    public final void loadMore() {
        /**
         * Request more items while the window is not filled and the end
         * has not been reached yet.
         */
        if (visibleEntities == null || visibleEntities.size() < windowStart + pageSize) {
            if (!endReached) {
                // We create a new request to load more of the items that we can handle.
                if (!endReached) {
                    // Each request asks for 50 items starting after those already loaded.
                    request = createRequest(loadedCount, 50, pageCallback);
                    context.getSpiceManagerIfBound().execute(request, request.getCacheKey(), -1L,
                            pageCallback);
                }

                // Nothing is published yet; the callback calls loadMore again when the page
                // arrives.
                return;
            }
        }

        /**
         * Build the page for the current window from the visible entities.
         */
        int totalInSearch = entities.size();
        int totalInWindow = visibleEntities.size();
        int windowEnd = windowStart + pageSize;

        Page<ENTITY> toShow = new Page<ENTITY>();
        toShow.offset = windowStart;
        // Once the end is reached, the total is the post-processed count rather than the server's
        // total.
        toShow.total = (endReached) ? totalInWindow : totalCount;

        // With windowStart 0, pageSize 20 and 12 visible items, only items 0–11 are shown; with
        // windowStart past the visible count, the page is empty.
        if (totalInWindow >= windowEnd) {
            // The rest of the items are ready.
            toShow.items.addAll(visibleEntities.subList(windowStart, windowEnd));

        } else if (totalInWindow >= windowStart + 1) {
            // Only a part of the window is available.
            toShow.items.addAll(visibleEntities.subList(windowStart, totalInWindow));

        }

        pageSink.onSuccess(createPage(toShow));
    }
}
