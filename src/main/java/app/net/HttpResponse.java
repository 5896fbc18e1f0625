package app.net;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What one HTTP exchange gave back: status, body text, the body parsed as a JSON object or array
 * (at most one of them is set), and for downloads the file that was saved.
 */
public class HttpResponse {
    public HttpURLConnection connection;
    public int statusCode;
    public String statusMessage = "";
    public String body = "";
    public JSONObject json;
    public JSONArray jsonArray;
    public String contentType;
    public long contentLength;
    public String fileName;
    public String filePath;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * A response header, or null when there is no connection or no such header.
     */
    public String getHeaderField(String name) {
        return connection == null ? null : connection.getHeaderField(name);
    }
}
