/*
 * Sends a fire-and-forget GET ping on its own thread: run() adds every entry of the given map as a
 * query parameter to a fixed gen_204 URL, opens an HttpURLConnection, reads the response code and
 * disconnects. Network and runtime failures inside the request are caught, so the thread ends
 * without reporting them to any caller.
 */
package app.ads;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public final class ConversionPing extends Thread {
    /**
     * Keys and values must be Strings. The casts happen while the URL is built, outside the try
     * blocks, so a non-String value ends the thread with a ClassCastException.
     */
    public final Map params;

    public ConversionPing(Map map) {
        this.params = map;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Map map = this.params;
        Uri.Builder builderBuildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        for (String key : (Set<String>) map.keySet()) {
            builderBuildUpon.appendQueryParameter(key, (String) map.get(key));
        }
        String url = builderBuildUpon.build().toString();
        try {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Reading the response code is what sends the request, using the connection's
                    // default GET method.
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        StringBuilder sb = new StringBuilder(String.valueOf(url).length() + 65);
                    }
                } finally {
                    httpURLConnection.disconnect();
                }
            } catch (IndexOutOfBoundsException e) {
                String message = e.getMessage();
                new StringBuilder(String.valueOf(url).length() + 32 + String.valueOf(message).length());
            } catch (IOException | RuntimeException e) {
                String message2 = e.getMessage();
                new StringBuilder(String.valueOf(url).length() + 27 + String.valueOf(message2).length());
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
