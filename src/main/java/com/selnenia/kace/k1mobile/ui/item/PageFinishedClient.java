/*
 * Re-measures a WebValueItemView once its HTML has rendered: WebValueItemView.initialize passes an
 * instance to setupWebView, and each finished page asks that item's web view for a new layout
 * after the base client's own handling.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.webkit.WebView;

import com.selnenia.kace.k1mobile.ui.CustomWebView;

// Re-lays out the item's web view once its content has finished loading
public final class PageFinishedClient extends CustomWebView.UrlOpeningWebViewClient {
   public final WebValueItemView itemView;

   public PageFinishedClient(Context context, WebValueItemView itemView) {
      super(context);
      this.itemView = itemView;
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      WebView webView = this.itemView.mWebView;
      if (webView != null) {
         webView.requestLayout();
      }
   }
}
