package app.network;

/**
 * A request or download stopped because it was cancelled.
 */
public class CancelledException extends Exception {
    public CancelledException(String message) {
        super(message);
    }
}
