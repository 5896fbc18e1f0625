/*
 * Removes a push token from the server by sending a DELETE to /mobile_device, with the token as a
 * query parameter, through the runner's login client. RequestTask maps the response to an
 * exception or null. On success it logs the request and returns true. On failure it logs the
 * response and throws, and any throwable escapes unchecked through rethrow.
 */
package app.push;

import android.net.Uri;

import app.api.NetworkTaskRunner;
import app.net.HttpResponse;
import app.network.HttpException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;

public final class PushUnregisterRequest
extends RequestTask {
    public final String token;

    @Override
    public Object parse(NetworkTaskRunner runner) {
        try {
            Uri.Builder builder = runner.getUriBuilder("/mobile_device");
            // Uri.Builder encodes the value, so special characters in the token reach the server
            // intact.
            builder.appendQueryParameter("token", this.token);
            Uri uri = builder.build();
            HttpResponse response = runner.getLoginClient().delete2(uri);
            HttpException exception = RequestTask.toExceptionWithDefaults(this, response, false, 2, null);
            if (exception == null) {
                helpers.RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "unregisterPushServices", "delete");
                return Boolean.TRUE;
            }
            RequestLog requestLog = RequestLog.instance;
            String uriString = uri.toString();
            requestLog.logResponse("unregisterPushServices", "delete", uriString, exception.response);
            throw exception;
        } catch (Throwable thrown) {
            // Never completes normally; the throw only marks the end of the method for the
            // compiler.
            throw rethrow(thrown);
        }
    }

    public PushUnregisterRequest(String token) {
        super(null, 1);
        this.token = token;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
