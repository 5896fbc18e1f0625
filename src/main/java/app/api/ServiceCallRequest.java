/*
 * Runs one HTTP call for a named session operation and turns the answer into a typed result. The
 * cache key joins the operation, method, uri and optional body, and loadDataFromNetwork picks the
 * client call from the method string. A 2xx answer is logged and passed to the parser, and any
 * other answer is logged and raised as a RequestException.
 */
package app.api;

import android.net.Uri;

import org.json.JSONObject;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * One call of the session API: sends the method to the uri (with the JSON body for POST / PUT) and
 * hands a 2xx answer to the parser; any other answer fails with the server's error text.
 */
public class ServiceCallRequest<T> extends ApiRequest<T> {
    /** Reads the result out of a successful answer. */
    public interface Parser<T> {
        T parse(HttpResponse response) throws Exception;
    }

    public final ServerApi client;
    public final String method;
    public final Uri uri;
    public final JSONObject body;
    public final Parser<T> parser;
    public final String operation;

    public ServiceCallRequest(Class<T> resultClass, RequestCallback<T> callback, ServerApi client, String operation, String method, Uri uri, JSONObject body, Parser<T> parser) {
        super(resultClass, callback);
        this.client = client;
        this.operation = operation;
        this.method = method;
        this.uri = uri;
        this.body = body;
        this.parser = parser;
    }

    @Override
    public String createCacheKey() {
        // The body is appended only when present: operation "list", method "GET" and uri "u" give
        // "list&GET&u" before safeSpiceKey.
        return this.client.safeSpiceKey(this.operation + "&" + this.method + "&" + this.uri + (this.body == null ? "" : "&" + this.body));
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        HttpResponse response;
        // Comparison is exact and case-sensitive, so a null, "get" or unknown method falls through
        // to the GET branch.
        if ("DELETE".equals(this.method)) {
            response = this.client.getHttpClient().delete2(this.uri);
        } else if ("PUT".equals(this.method)) {
            // A missing body is sent as an empty JSON object for both PUT and POST.
            response = this.client.getHttpClient().put2(this.uri, this.body == null ? new JSONObject() : this.body);
        } else if ("POST".equals(this.method)) {
            response = this.client.getHttpClient().postNoTimeout(this.uri, this.body == null ? new JSONObject() : this.body);
        } else {
            response = this.client.getHttpClient().getNoTimeout(this.uri);
        }
        // A null response and any status outside 200–299 skip parsing: 204 is parsed, 304 fails.
        if (response != null && response.statusCode >= 200 && response.statusCode < 300) {
            RequestLogging.logRequest(this.uri, "uri.toString()", RequestLog.instance, this.operation, this.method);
            return this.parser.parse(response);
        }
        // Failures are logged even when the response is null.
        RequestLog.instance.logResponse(this.operation, this.method, this.uri.toString(), response);
        throw new RequestException(response == null ? "No response" : this.client.describeResponseError(response));
    }
}
