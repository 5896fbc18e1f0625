package app.ui;

import app.network.Result;

/**
 * Schedules a callback to run after a delay.
 */
public interface DelayedCallback<T> {
    /**
     * The callback runs after delayMillis milliseconds and receives a Result of T.
     */
    void scheduleCallback (long delayMillis, d8.l_2<? super Result<? extends T>, u7.k_2> callback);
}
