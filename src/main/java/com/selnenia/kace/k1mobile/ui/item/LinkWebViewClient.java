/*
 * Web view client for the notification body: each link tap is first offered to the item's
 * openItemOverride, and after every page load the item's web view is asked to lay out again.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.selnenia.kace.k1mobile.ui.CustomWebView;

public final class LinkWebViewClient extends CustomWebView.UrlOpeningWebViewClient {
    /**
     * The class using this.
     */
    public final UserNotificationItem owner;

    /**
     * Constructor.
     *
     * @param context A context.
     */
    public LinkWebViewClient(Context context, UserNotificationItem owner) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
        // A null request gives a null Uri, which is still passed to the override.
        Uri result = (request != null) ? request.getUrl() : null;
        // The default handling runs only when the override did not take the link.
        if (!owner.getOpenItemOverride().invoke(result)) {
            super.shouldOverrideUrlLoading(view, request);
        }
        // Returning true in every case stops the WebView from navigating by itself; whatever
        // happens to the link is done by the override or the parent call above, whose result is
        // ignored.
        return true;
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        super.onPageFinished(view, url);
        // The loaded content can change the body's height, so a new layout pass lets the item be
        // measured again.
        if (owner.mWebView != null) {
            owner.mWebView.requestLayout();
        }
    }
}
