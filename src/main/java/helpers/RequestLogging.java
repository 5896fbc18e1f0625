package helpers;

import app.ticket.support.RequestLog;

/**
 * Adds a sent request to the request log shown in the troubleshooting report.
 */
public final class RequestLogging {
    private RequestLogging() {
    }

    /**
     * @param uri         the request's Uri or Uri.Builder
     * @param expression  the source text of the URI expression, named when it gives null
     * @param description what the request does, e.g. "createTicket"
     * @param op          the HTTP operation, e.g. "get"
     */
    public static void logRequest(Object uri, String expression, RequestLog log, String description, String op) {
        String url = String.valueOf(uri);
        if (uri == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        log.logRequest(description, op, url);
    }
}
