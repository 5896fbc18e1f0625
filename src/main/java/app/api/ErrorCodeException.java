/*
 * An exception that keeps a numeric error code alongside its message.
 */
package app.api;

public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        code = errorCode;
    }
}
