/*
 * A frameless dialog fills the screen with a JavaScript-enabled WebView, and a nested bridge class
 * sets up a separate WebView. The bridge loads a bundled HTML page against the session server's
 * base URL and reports the page's readiness and window-open requests through callbacks. The
 * dialog's WebView exists only after createWebView runs, either in onCreate when restoring, or
 * earlier by a caller passing the Message from the bridge's window request. onCreateView then
 * attaches that view. A saved boolean flag plus the WebView's own saved state let the view be
 * rebuilt after recreation, and onDestroy destroys it.
 */
package com.selnenia.kace.k1mobile.fragments.help

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toolbar

import butterknife.BindView
import butterknife.ButterKnife

import com.selnenia.kace.k1mobile.K1MobileApplication
import com.kace.k1mobile.R

import app.api.ApiClient
import app.api.KaceApiClient
import app.util.AppUtils

class LiveHelpFragment : DialogFragment() {

    @JvmField
    @BindView(R.id.live_chat_container)
    var browserContainer: FrameLayout? = null

    @JvmField
    @BindView(R.id.live_chat_toolbar)
    var toolbar: Toolbar? = null

    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)
        // Restores only when a WebView existed at save time; otherwise webView stays as the caller
        // left it.
        if (savedInstanceState != null && savedInstanceState.getBoolean("BrowserValid")) {
            createWebView(activity, null)
            webView?.restoreState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_live_chat_container, container, false)
        ButterKnife.bind(this, view)

        // Precondition: createWebView must already have run, because webView is attached with a
        // non-null assertion.
        browserContainer?.addView(webView!!)

        toolbar?.setNavigationIcon(R.drawable.icon_back)
        toolbar?.setTitle(R.string.live_chat)
        toolbar?.setNavigationOnClickListener { dismiss() }

        return view
    }

    /**
     * Destroys the WebView and drops the reference so the destroyed view is not reused.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        webView = null
    }

    /**
     * When resultMsg is the Message from a WebChromeClient.onCreateWindow request, putting this
     * view into its WebViewTransport and sending it makes the new window's content load here; with
     * null, only a plain view is built.
     */
    fun createWebView(context: Context, resultMsg: Message?) {
        val wv = WebView(context).apply {
            settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
            }
            webViewClient = LiveHelpWebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onCloseWindow(window: WebView?) {
                    // A script closing the window dismisses the whole dialog.
                    dismiss()
                }
            }
        }
        webView = wv

        resultMsg?.let {
            val transport = it.obj as WebView.WebViewTransport
            transport.webView = wv
            it.sendToTarget()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // This flag is what onCreate checks before rebuilding and restoring the WebView.
        outState?.putBoolean("BrowserValid", webView != null)
        if (outState != null) {
            webView?.saveState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to match the parent in both directions after it exists.
        dialog.window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    class LiveHelpWebViewClient : WebViewClient() {
        /**
         * Returning false keeps every navigation inside this WebView instead of handing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false
    }

    class LiveHelpBridge(
        context: Context,
        var webView: WebView,
        var onLiveHelpReady: (Activity?, Boolean) -> Unit
    ) {

        var onWindowRequested: ((Activity?, Message?) -> Unit)? = null

        init {
            webView.settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                // Both settings are needed for window.open in the page to reach onCreateWindow
                // below.
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
            }

            // Exposes the @JavascriptInterface methods of this object to page scripts as the
            // global Android.
            webView.addJavascriptInterface(this, "Android")
            webView.webViewClient = BridgeWebViewClient()

            webView.webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    // The callback is read at request time; when none is set, returning false
                    // declines the new window. The activity argument is always null here.
                    val callback = onWindowRequested
                    if (callback != null) {
                        callback(null, resultMsg)
                        return true
                    }
                    return false
                }

                // Close requests from the page are ignored by the bridge.
                override fun onCloseWindow(window: WebView?) {}
            }

            // If the session store is not a KaceApiClient, no base URL is built and no page is
            // loaded.
            val scope = K1MobileApplication.sessionStore as? KaceApiClient
            val baseUrl = scope?.let { Uri.parse(ApiClient.buildUrl(it.scheme, it.serverHost, "")) }
                ?.toString()

            if (baseUrl != null) {
                val html = AppUtils.readRawResource(context, R.raw.live_help_now)
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
            }
        }

        class BridgeWebViewClient : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false
        }

        /**
         * Page scripts call this through the Android interface on a WebView background thread, not
         * the main thread; the activity passed on is always null.
         */
        @JavascriptInterface
        fun liveHelpStackInitialized(value: Boolean) {
            onLiveHelpReady(null, value)
        }
    }
}
