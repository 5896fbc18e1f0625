/*
 * Sits between a request source and a delegate callback, filtering repeated or stale events.
 * Subclasses override the event methods and call super, so the flags kept here decide what reaches
 * the delegate. Cancel, failure and success share one finished flag, so whichever comes first wins
 * and later final events are dropped. A null delegate makes every event a no-op apart from the
 * flag updates.
 */
package app.callback;

import android.os.Looper;

/**
 * A callback guard.
 * <p>Forwards start, not-found and the first final result (cancel, failure or success) to the
 * delegate only once, and progress only when it increases.</p>
 *
 * @param <RESULT_TYPE> event data type for the request.
 */
public class GuardedCallback <RESULT_TYPE> implements RequestCallback<RESULT_TYPE> {

    public final RequestCallback<RESULT_TYPE> delegate;

    /**
     * Each flag only moves from false to true and nothing here resets it, so one instance serves a
     * single request.
     */
    public boolean started = false, finished = false, notFoundReported = false;
    /**
     * Starts at 0, so a progress of 0 is never forwarded; reports of 0.3, 0.2 and 0.5 forward only
     * 0.3 and 0.5.
     */
    public float lastProgress = 0;

    public GuardedCallback(RequestCallback<RESULT_TYPE> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRequestNotFound() {
        isOnMainThread("onNetRequestNotFound");
        if (!notFoundReported) {
            notFoundReported = true;
            if (delegate != null) {
                delegate.onRequestNotFound();
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        isOnMainThread("onNetProgress");
        if (progress > lastProgress) {
            lastProgress = progress;
            if (delegate != null) {
                delegate.onProgress(progress);
            }
        }
    }

    @Override
    @SuppressWarnings("all")
    public void onCancel() {
        isOnMainThread("onNetCancel");
        // Shares the finished flag with failure and success: after a cancel, a late success or
        // failure is swallowed.
        if (!finished) {
            finished = true;
            if (delegate != null) {
                delegate.onCancel();
            }
        }
    }

    @Override
    @SuppressWarnings("all")
    public boolean onFailure(Throwable e) {
        isOnMainThread("onNetFailure");
        Throwable i = e;
        while (i.getCause() != null) {
            i = i.getCause();
        }
        // The delegate's return value is passed back; false is returned when the request already
        // finished or there is no delegate.
        if (!finished) {
            finished = true;
            if (delegate != null) {
                return delegate.onFailure(e);
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("all")
    public void onSuccess(RESULT_TYPE result) {
        isOnMainThread("onNetSuccess");
        if (!finished) {
            finished = true;
            if (delegate != null) {
                delegate.onSuccess(result);
            }
        }
    }

    @Override
    public void onStart() {
        // Unlike the other events, onStart makes no main-thread check and has its own started
        // flag, independent of finished.
        if (!started) {
            started = true;
            if (delegate != null) {
                delegate.onStart();
            }
        }
    }

    /**
     * Compares the current thread with the main looper's thread; the message argument does not
     * affect the result.
     */
    public boolean isOnMainThread(String message) {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
