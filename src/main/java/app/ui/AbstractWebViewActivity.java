package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnenia.kace.common.ui.AbstractDrawerActivity;
import com.kace.k1mobile.R;

/**
 * A WebView-backed activity.
 * Generic Browser Widget Helper component
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class AbstractWebViewActivity extends AbstractDrawerActivity {

    public WebView webView;

    /**
     * Exactly one of {@link #getUrl()} and {@link #getHtml()} must return a non-null string.
     *
     * @return String that is loaded with {@link WebView#loadUrl}, or null
     */
    public abstract String getUrl();

    /**
     * Exactly one of {@link #getUrl()} and {@link #getHtml()} must return a non-null string.
     *
     * @return String that is loaded with {@link WebView#loadUrl}, or null
     */
    public abstract String getHtml();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.browser_widget);
        // The lint warning for enabling JavaScript is suppressed on the class.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        setupActionBar();
    }

    /**
     * Shows (View.VISIBLE) or hides the web view's on-screen zoom controls; pinch zoom stays on.
     */
    public void setControlsVisibility(int visibility) {
        webView.getSettings().setDisplayZoomControls(visibility == View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // we check both values first so we can fail fast if there's
        // a coding issue that needs to be addressed
        String url = getUrl();
        // When getUrl() is null, the getHtml() string goes to loadUrl, so it must be something
        // loadUrl accepts.
        if (url == null) {
            String html = getHtml();

            // Both returning null fails here, on every start.
            if (html == null) {
                // if both values returned null
                // we consider this illegal and we simply fail fast
                throw new UnsupportedOperationException("one of getURL() or getHTML() must return a non-null string");
            }

            // links are opened inside this web view
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Clicked links load in this same view. The client is installed only in this
                    // branch.
                    view.loadUrl(url);
                    return false;
                }
            });

            webView.loadUrl(html);
        } else {
            // Both returning non-null fails here, on every start.
            String html = getHtml();
            if (html != null) {
                // if both values are non-null, we consider this
                // illegal and we simply fail fast
                throw new UnsupportedOperationException("only one of getURL() or getHTML() may return a non-null string");
            }

            // The getUrl() string is fetched as an address.
            webView.loadUrl(url);
        }
    }
}
