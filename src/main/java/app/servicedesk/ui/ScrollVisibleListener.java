/*
 * Loads web views inside a ticket detail page lazily, as they scroll into sight. On each scroll
 * change of the parent's ScrollView it acts only when its page is the ViewPager's current item and
 * the fragment has a content group. It then takes the group's direct children and keeps those that
 * are tagged, whose web view has no tag yet, and that overlap the scroll view on screen. Those
 * children are queued in the fragment's pendingWebViews without duplicates, and the fragment is
 * asked to load the first pending one.
 */
package app.servicedesk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ranges.IntRange;
import app.model2.SearchCriteria;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

public final class ScrollVisibleListener implements ViewTreeObserver.OnScrollChangedListener {
    public final TicketDetailFragment detailFragment;
    public final int position;
    public final ScrollView scrollView;
    public final ScrollingWebFragment fragment;

    @Override
    public final void onScrollChanged() {
        ScrollingWebFragment fragment = this.fragment;
        TicketDetailFragment detailFragment = this.detailFragment;
        int position = this.position;
        ScrollView scrollView = this.scrollView;

        ViewGroup ticketBody = fragment.getContentGroup();
        // Each page registers its own listener on the same ScrollView, so the position check keeps
        // pages that are not showing from loading.
        if ((ticketBody != null) && (detailFragment.mViewPager.getCurrentItem() == position)) {
            int[] screen = new int[2];
            int[] container = new int[2];
            scrollView.getLocationOnScreen(screen);
            // The last element of the location pair is the y coordinate, here the top edge of the
            // scroll view on screen.
            int windowTop = ArraysKt.last(screen);

            IntRange childIndices = kotlin.ranges.RangesKt.until(0, ticketBody.getChildCount());
            ArrayList<ViewGroup> children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(childIndices, 10));
            Iterator iterator = childIndices.iterator();
            while (iterator.hasNext()) {
                View child = ticketBody.getChildAt(((IntIterator) iterator).nextInt());
                // Children that are not ViewGroups become null entries, which the filter below
                // treats as not visible.
                children.add(child instanceof ViewGroup ? (ViewGroup) child : null);
            }

            // Keep the children that are on screen and whose web view is not loaded yet
            ArrayList<ViewGroup> visibleViews = new ArrayList<>();
            for (ViewGroup child : children) {
                boolean visible;
                if (child != null) {
                    child.getLocationOnScreen(container);
                    int childTop = ArraysKt.last(container);
                    Object tag = child.getTag();
                    SearchCriteria model = tag instanceof SearchCriteria ? (SearchCriteria) tag : null;
                    View view = child.findViewById(fragment.webViewId);
                    WebView webView = view instanceof WebView ? (WebView) view : null;
                    // A web view tag marks it as already loaded, and a child with no web view
                    // passes that check. Overlap example: with windowTop 100 and a scroll height
                    // of 800, a child at y 850 and 200 high counts because 850 < 900, while one at
                    // y 950 does not.
                    visible = child.getTag() != null
                            && (webView != null ? webView.getTag() : null) == null
                            && child.getHeight() + childTop > windowTop
                            && childTop < scrollView.getHeight() + windowTop;
                } else {
                    visible = false;
                }
                if (visible) {
                    visibleViews.add(child);
                }
            }

            for (ViewGroup it : visibleViews) {
                // The contains check keeps each group queued once across repeated scroll events.
                if (it != null && !fragment.pendingWebViews.contains(it)) {
                    fragment.pendingWebViews.add(it);
                }
            }

            // Only the first pending group loads on each event; the rest wait for later scroll
            // changes.
            fragment.loadPendingWebView();
        }
    }

    public ScrollVisibleListener(ScrollingWebFragment fragment, TicketDetailFragment detailFragment, int position, ScrollView scrollView) {
        this.fragment = fragment;
        this.detailFragment = detailFragment;
        this.position = position;
        this.scrollView = scrollView;
    }
}
