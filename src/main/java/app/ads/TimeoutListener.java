package app.ads;

/**
 * Told by a TimeoutWatcher that its wait ran out (or was interrupted).
 */
public interface TimeoutListener {
    void onTimeout();
}
