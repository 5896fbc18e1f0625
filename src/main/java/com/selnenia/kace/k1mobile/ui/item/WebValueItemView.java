/*
 * Shows an item's value as HTML in a CustomWebView, with a TextView holding placeholder text when
 * there is no value. initialize binds both views, applies the value and placeholder attributes,
 * then installs PageFinishedClient so that each finished page lays out the web view again.
 * setValue either hides the web view or loads the HTML against the session's base URL, and
 * refreshState styles only the placeholder. Both views may be null, so every use is guarded.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.api.ApiService;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.kace.k1mobile.R;

import app.widget.ItemLayoutHost;
import app.widget.ItemStyleable;


public final class WebValueItemView extends ItemView
  implements ItemLayoutHost, ItemStyleable
{
  /**
   * initialize maps a missing attribute to an empty string, but setPlaceholderString may still
   * store null, which setValue treats as empty.
   */
  public String placeholderString = "";

  @BindView(R.id.placeholder)
  public TextView mPlaceholder;

  @BindView(R.id.webView)
  public CustomWebView mWebView;

  public WebValueItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public int getLayoutResource()
  {
    return R.layout.web_view_item_value;
  }

  public final String getPlaceholderString()
  {
    return this.placeholderString;
  }

  @Override
  public String getValue()
  {
    // The HTML is not read back; callers always get an empty string.
    return "";
  }

  @Override
  public void initialize(Context context, AttributeSet attrs, int defStyle)
  {
    super.initialize(context, attrs, defStyle);
    ButterKnife.bind(this, this);
    if (attrs != null)
    {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyle, 0);
      String value = typedArray.getString(R.styleable.ItemView_value);
      String placeholder = typedArray.getString(R.styleable.ItemView_placeholder);
      if (placeholder == null)
        placeholder = "";
      this.placeholderString = placeholder;
      typedArray.recycle();
      // Called even when the value attribute is absent, so a null value hides the web view and
      // shows the placeholder.
      setValue(value);
    }
    CustomWebView webView = this.mWebView;
    if (webView != null)
      webView.setupWebView(context, new PageFinishedClient(context, this));
    webView = this.mWebView;
    if (webView != null)
      webView.setBackgroundColor(0);
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    boolean enabled;
    if ((this.actionable) && ((!isActive()) || (!this.permitted)))
      enabled = false;
    else
      enabled = true;
    float alpha;
    if (enabled)
      alpha = 1.0F;
    else
      alpha = 0.5F;
    TextView placeholder = this.mPlaceholder;
    if (placeholder != null)
      placeholder.setAlpha(alpha);
    placeholder = this.mPlaceholder;
    if (placeholder != null)
      placeholder.setTextColor(getResources().getColor(this.actionable ? R.color.property_value_editable : R.color.property_value));
  }

  @Override
  public void setHint(CharSequence str)
  {
    TextView placeholder = this.mPlaceholder;
    if (placeholder != null)
      placeholder.setHint(str);
  }

  @Override
  public void setOnClickListener(View.OnClickListener listener)
  {
    super.setOnClickListener(listener);
    CustomWebView webView = this.mWebView;
    // Taps on the page content fire the same listener as taps on the row.
    if (webView != null)
      webView.setOnClickListener(listener);
  }

  public final void setPlaceholderString(String placeholderString)
  {
    this.placeholderString = placeholderString;
  }

  public final void setValue(int resId)
  {
    setValue(getContext().getString(resId));
  }

  // Shows the HTML value in the web view, or the placeholder text when there is no value
  @Override
  public void setValue(String value)
  {
    if ((value == null) || (value.length() == 0))
    {
      CustomWebView webView = this.mWebView;
      if (webView != null)
        webView.setVisibility(8);
      TextView placeholder = this.mPlaceholder;
      if (placeholder != null)
        placeholder.setText(this.placeholderString != null ? this.placeholderString : "");
    }
    else
    {
      // Relative links and images in the HTML resolve against the session's base URL; with no
      // session store or no URL, an empty base is used.
      ApiService apiService = K1MobileApplication.sessionStore;
      String baseUrl = null;
      if (apiService != null)
        baseUrl = apiService.getBaseUrl();
      if (baseUrl == null)
        baseUrl = "";
      CustomWebView webView = this.mWebView;
      if (webView != null)
        webView.setVisibility(0);
      webView = this.mWebView;
      if (webView != null)
        webView.loadDataWithBaseURL(baseUrl, value.toString(), "text/html", null, null);
    }
    // Only null counts as inactive: an empty string hides the web view yet still marks the item
    // active.
    setActive(value != null);
  }
}
