/*
 * WebView whose setupWebView tags the user agent, copies matching cookies from ApiClient's cookie
 * store into the WebView CookieManager for the session's base URL, and installs a client that
 * hands every link to another app through an ACTION_VIEW intent. Nothing is copied or installed at
 * construction, so a page loaded before setupWebView runs gets neither the cookies nor the link
 * handling.
 */
package com.selnenia.kace.k1mobile.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.net.HttpCookie;
import java.util.ArrayList;

import app.net.ApiClient;

import app.api.ApiService;

import kotlin.collections.CollectionsKt;

import app.dialog.CookieFormatter;

import kotlin.jvm.internal.Intrinsics;

/**
 * When html content appears on the screen, we display it
 * in this webview.
 * <p/>
 * UrlOpeningWebViewClient opens links in the device's main
 * web browser instead of loading them in this view.
 */
public final class CustomWebView extends WebView {

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setupWebView(Context context, UrlOpeningWebViewClient urlOpeningWebViewClient) {
        // The marker is appended to the current user agent, so calling setupWebView twice appends
        // it twice.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " KACE-GO-with-curl");

        CookieManager cookieManager = CookieManager.getInstance();
        ApiService session = K1MobileApplication.sessionStore;
        // Throws a NullPointerException if the session has no login client; the value itself is
        // not used.
        Intrinsics.checkNotNullExpressionValue(((app.api.ServerApi) session).getLoginClient(), "session.loginClient");

        Iterable iterable = ApiClient.cookieManager.getCookieStore().getCookies();
        String domain = session.getCachedAgentSettings().host;
        if (domain == null) {
            // A missing host becomes the empty string, so only cookies whose domain is exactly
            // empty can match.
            domain = "";
        }

        Intrinsics.checkNotNullExpressionValue(iterable, "cookies");

        ArrayList arrayList = new ArrayList();
        for (Object object : iterable) {
            HttpCookie httpCookie = (HttpCookie) object;
            // The comparison is exact and case-sensitive, so a cookie stored under a leading-dot
            // or differently cased domain is skipped.
            if (Intrinsics.areEqual(httpCookie.getDomain(), domain)) {
                arrayList.add(object);
            }
        }

        // Each matching cookie is set on its own against the server URL.
        for (Object cookie : arrayList) {
            // joinToString over a one-element list yields just the CookieFormatter output for that
            // cookie; the separator and truncation arguments never take effect.
            String string = CollectionsKt.joinToString(CollectionsKt.listOf((HttpCookie) cookie), " ;", "", "", -1, "...", CookieFormatter.INSTANCE);
            cookieManager.setCookie(session.getBaseUrl(), string);
        }

        if(urlOpeningWebViewClient == null) {
            urlOpeningWebViewClient = new UrlOpeningWebViewClient(context);
        }
        setWebViewClient(urlOpeningWebViewClient);
    }

    public static class UrlOpeningWebViewClient extends WebViewClient {

        public final Context context;

        public UrlOpeningWebViewClient(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    request != null ? request.getUrl() : null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // No app can open the link; ignore it.
            }
            // Returning true for every request, even when no app could open the link, keeps the
            // WebView from navigating by itself.
            return true;
        }

    }

}
