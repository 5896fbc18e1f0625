/*
 * Binds the placeholder TextView and the CustomWebView into WebValueItemView after the base item
 * bindings. It uses plain findViewById, so a missing view leaves its field null, and
 * WebValueItemView null-checks both fields before each use.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.view.View;
import android.widget.TextView;

import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.kace.k1mobile.R;

import butterknife.internal.Utils;

public final class WebValueItemView_ViewBinding extends ItemView_ViewBinding {
   public WebValueItemView_ViewBinding(WebValueItemView target, View source) {
      super(target, source);
      target.mPlaceholder = Utils.castView(source.findViewById(R.id.placeholder), R.id.placeholder, "field 'mPlaceholder'", TextView.class);
      target.mWebView = Utils.castView(source.findViewById(R.id.webView), R.id.webView, "field 'mWebView'", CustomWebView.class);
   }
}
