package app.error;

/**
 * A request reached the server but did not give the expected answer; the message says why
 * (usually "<status> - <server message>").
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}
