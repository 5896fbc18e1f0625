package app.net;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import app.api.UserAgentUtils;

/**
 * Image downloader for the Universal Image Loader: opens image URLs through the app's HTTP
 * client, so the session cookie, CSRF token and accepted certificate problems of the logged-in
 * session apply, and sends the WebView user agent.
 */
public class HttpDownloader extends BaseImageDownloader {
    /** The client whose session is used; set after login. Without one, plain connections are used. */
    public static ApiClient sessionClient;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = null;
        ApiClient client = sessionClient;
        if (client != null) {
            try {
                connection = client.createConnection(Uri.parse(url), "GET", connectTimeout);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        if (connection == null) {
            connection = super.createConnection(url, extra);
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Accept", "*/*");
        for (Map.Entry<String, String> header : UserAgentUtils.getHeaders().entrySet()) {
            if ("http.useragent".equals(header.getKey())) {
                if (header.getValue() != null) {
                    connection.setRequestProperty("User-Agent", header.getValue());
                }
            } else {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
