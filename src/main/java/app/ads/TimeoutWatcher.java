/*
 * Runs a one-shot timeout on its own thread, started from the constructor. run() waits up to
 * timeoutMs for the single-count latch. If nobody counts it down in time, or the wait is
 * interrupted, it calls onTimeout on the listener and sets timedOut. The listener is held weakly,
 * so a collected listener gets no callback and timedOut stays false.
 */
package app.ads;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutWatcher extends Thread {
    public final CountDownLatch latch;
    public final WeakReference<TimeoutListener> listenerRef;
    public boolean timedOut;
    public final long timeoutMs;

    public TimeoutWatcher(TimeoutListener timeoutListener, long timeoutMs) {
        this.listenerRef = new WeakReference<>(timeoutListener);
        this.timeoutMs = timeoutMs;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        start();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            if (!this.latch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                TimeoutListener timeoutListener = this.listenerRef.get();
                if (timeoutListener != null) {
                    timeoutListener.onTimeout();
                    this.timedOut = true;
                }
            }
        } catch (InterruptedException e) {
            TimeoutListener timeoutListener2 = this.listenerRef.get();
            if (timeoutListener2 != null) {
                timeoutListener2.onTimeout();
                this.timedOut = true;
            }
        }
    }
}
