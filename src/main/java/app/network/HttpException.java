package app.network;

import app.net.HttpResponse;

/**
 * Parent class for all server related exceptions which require access to the data returned in the
 * HTTP response of the server.
 */
public class HttpException extends ApiException {
    /**
     * Kept so callers and logResponse can inspect the status and body of the failed reply.
     */
    public final HttpResponse response;

    public HttpException(
            final String message,
            final HttpResponse response
    ) {
        super(message);
        this.response = response;
    }
}
