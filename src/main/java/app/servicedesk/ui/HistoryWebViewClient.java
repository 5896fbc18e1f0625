package app.servicedesk.ui;

import android.content.Context;
import android.webkit.WebView;

import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment;
import com.selnenia.kace.k1mobile.ui.CustomWebView;

public class HistoryWebViewClient extends CustomWebView.UrlOpeningWebViewClient {
    public final TicketHistoryFragment fragment;

    public HistoryWebViewClient(TicketHistoryFragment ticketHistoryFragment, Context context) {
        super(context);
        this.fragment = ticketHistoryFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // After a page loads, a layout pass is requested so the WebView is measured again. The
        // fragment then loads its next pending web view.
        super.onPageFinished(webView, str);
        webView.requestLayout();
        this.fragment.loadPendingWebView();
    }
}
