/*
 * Base fragment for ticket detail pages whose content group holds web views loaded on demand.
 * attachScrollListener registers a ScrollVisibleListener on the parent TicketDetailFragment's
 * ScrollView, and that listener fills pendingWebViews. loadPendingWebView takes one queued group,
 * renders its SearchCriteria tag to HTML through the subclass's renderHtml, loads it into the web
 * view with the stored id and tags that view as loaded. detachScrollListener removes the same
 * listener, while subclasses supply getContentGroup and renderHtml.
 */
package app.servicedesk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketDetailFragment;

import java.util.ArrayList;
import java.util.List;

import com.octo.android.robospice.SpiceManager;
import app.model2.SearchCriteria;
import app.ui.SessionAwareActivity;
import app.fragments.ApplianceFragment;
import kotlin.collections.CollectionsKt;
import app.api.ApiService;

public abstract class ScrollingWebFragment extends ApplianceFragment {
    public static final int defaultIndex = 0;

    public TicketDetailFragment.TicketDetailCallbacks detailListener;

    /**
     * Groups waiting to load, kept in arrival order; ScrollVisibleListener fills the list and
     * loadPendingWebView drains it one group per call.
     */
    public List<ViewGroup> pendingWebViews = new ArrayList<>();
    /**
     * Kept so that detachScrollListener removes the exact instance that was added.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Id of the WebView looked up inside each content group; attachScrollListener sets it.
     */
    public int webViewId;

    public final void loadPendingWebView() {
        ViewGroup contentGroup = CollectionsKt.firstOrNull(this.pendingWebViews);
        ApiService sessionStore = K1MobileApplication.sessionStore;
        String baseUrl = sessionStore != null ? sessionStore.getBaseUrl() : null;
        // With no session base URL nothing is dequeued, so the group stays pending for a later
        // call.
        if ((contentGroup != null) && (baseUrl != null)) {
            pendingWebViews.remove(contentGroup);
            // A group whose tag is not a SearchCriteria is rendered with a null model.
            SearchCriteria filter = contentGroup.getTag() instanceof SearchCriteria
                    ? (SearchCriteria) contentGroup.getTag() : null;
            View wv = contentGroup.findViewById(webViewId);
            WebView webView = wv instanceof WebView ? (WebView) wv : null;
            String content = renderHtml(filter);
            if (webView != null) {
                webView.loadDataWithBaseURL(baseUrl, content, "text/html", null, null);
            }
            if (webView != null) {
                // This tag makes ScrollVisibleListener skip the group on later scrolls.
                webView.setTag("Loaded");
            }
        }
    }

    public final void attachScrollListener(int position, int webViewId) {
        TicketDetailFragment detailFragment = getParentFragment() instanceof TicketDetailFragment
                ? (TicketDetailFragment)(getParentFragment()) : null;
        ScrollView scrollView = detailFragment != null ? detailFragment.mScroll : null;
        // Outside a TicketDetailFragment, or when its scroll view is null, no listener is attached
        // and webViewId keeps its old value.
        if (scrollView == null) return;

        this.webViewId = webViewId;
        scrollListener =
                new ScrollVisibleListener(this, detailFragment, position, scrollView);
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(this.scrollListener);
    }

    public final void detachScrollListener() {
        TicketDetailFragment detailFragment = getParentFragment() instanceof TicketDetailFragment
                ? (TicketDetailFragment)(getParentFragment()) : null;
        ScrollView scrollView = detailFragment != null ? detailFragment.mScroll : null;
        if (scrollView == null) return;
        scrollView.getViewTreeObserver()
                .removeOnScrollChangedListener(scrollListener);
    }

    /**
     * Returns the group whose tagged children hold the web views; a null result makes the scroll
     * listener do nothing.
     */
    public abstract ViewGroup getContentGroup();

    /**
     * Gets a group's tag, or null when the tag is not a SearchCriteria, and returns the HTML to
     * load.
     */
    public abstract String renderHtml(SearchCriteria contentModel);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        // Null when the activity does not implement the callbacks.
        this.detailListener = activity instanceof TicketDetailFragment.TicketDetailCallbacks
                ? (TicketDetailFragment.TicketDetailCallbacks) activity : null;
    }

    @Override
    public SpiceManager getTaskRunner() {
        androidx.fragment.app.FragmentActivity callingActivity = this.getActivity();
        SessionAwareActivity sessionActivity = callingActivity instanceof SessionAwareActivity
                ? (SessionAwareActivity) callingActivity : null;
        // Null when the activity is not session-aware or has no bound manager.
        return sessionActivity != null ? sessionActivity.getSpiceManagerIfBound() : null;
    }
}
