package app.ui;

import app.network.Result;

/**
 * Schedules a callback to run after a delay.
 */
public interface DelayedCallback<T> {
    /**
     * The callback runs after delayMillis milliseconds and receives a Result of T.
     */
    void scheduleCallback (long delayMillis, kotlin.jvm.functions.Function1<? super Result<? extends T>, kotlin.Unit> callback);
}
