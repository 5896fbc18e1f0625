package app.net;

import java.net.HttpURLConnection;

import app.paging.MultipartUpload;

/**
 * A multipart upload on a connection of the given client; finish() reads the response through
 * that client.
 */
public class MultipartFormRequest extends MultipartUpload {
    public final ApiClient httpClient;
    public final HttpURLConnection urlConnection;

    public MultipartFormRequest(ApiClient httpClient, HttpURLConnection connection, String charset, HttpURLConnection urlConnection) {
        super(connection, charset);
        this.httpClient = httpClient;
        this.urlConnection = urlConnection;
    }
}
