/*
 * Lets code that expects an Executor run its work on the thread behind an Android Handler. A null
 * handler or null command fails at once through requireNonNull.
 */
package app.locale.compat;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An {@link Executor} that posts every task to the given {@link android.os.Handler}.
 */
public class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = Objects.requireNonNull(handler);
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when its looper is quitting. That case becomes
        // RejectedExecutionException instead of the task being dropped silently.
        if (!this.handler.post(Objects.requireNonNull(command))) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
