/*
 * Keeps the WebView user agent string and a one-entry header map keyed "http.useragent" in static
 * fields, building each lazily on first use.
 */
package app.api;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.util.HashMap;
import java.util.Map;

public class UserAgentUtils {
    public static Map<String, String> userAgentHeaders;
    public static String userAgent;

    public static void initUserAgent() {
        if (userAgent != null) {
            return;
        }
        // Creating a WebView needs the application context; this runs only once, since later calls
        // return early after userAgent is set.
        userAgent = new WebView(K1MobileApplication.appContext).getSettings().getUserAgentString();
    }

    @SuppressLint("NewApi")
    public static Map<String, String> getHeaders() {
        // The map is built once, so a later change to userAgent does not show up in it.
        if (userAgentHeaders == null) {
            userAgentHeaders = new HashMap<>();
            if (userAgent == null) {
                initUserAgent();
            }
            userAgentHeaders.put("http.useragent", userAgent);
        }
        return userAgentHeaders;
    }
}
