/*
 * Runs one POST and reports the outcome as a Boolean rather than throwing for a bad status. The
 * session teardown sits in a finally block, so it runs even when the POST throws; the exception
 * then still leaves the method.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.net.ApiClient;
import app.net.DefaultApiClient;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/**
 * Ends the session on the server ("POST /logout") and drops the session cookie and CSRF token
 * the client kept, whatever the server answers.
 */
public final class LogoutRequest extends ApiRequest<Boolean> {
    public final ServerApi client;

    public LogoutRequest(RequestCallback<Boolean> callback, ServerApi client) {
        super(Boolean.class, callback);
        this.client = client;
    }

    @Override
    public String createCacheKey() {
        return this.client.safeSpiceKey("logout");
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        Uri uri = this.client.buildUri2("/logout");
        HttpResponse response;
        // If postNoTimeout throws, the clean-up below still runs and no Boolean is returned.
        try {
            response = this.client.getHttpClient().postNoTimeout(uri, null);
        } finally {
            ApiClient httpClient = this.client.getHttpClient();
            if (httpClient instanceof DefaultApiClient) {
                ((DefaultApiClient) httpClient).setCsrfToken(null);
            }
            // cookieManager is static, so removeAll empties the cookie store shared by every
            // client that uses it.
            if (ApiClient.cookieManager != null) {
                ApiClient.cookieManager.getCookieStore().removeAll();
            }
            // loggedIn is cleared on every path, success or not.
            this.client.loggedIn = false;
        }
        // A missing or non-200 answer gives FALSE, not an exception.
        if (response != null && response.statusCode == 200) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "logout", "post");
            return Boolean.TRUE;
        }
        RequestLog.instance.logResponse("logout", "post", uri.toString(), response);
        return Boolean.FALSE;
    }
}
