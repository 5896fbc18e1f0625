/*
 * Turns request events into overridable hooks posted to the activity's UI thread, for screens that
 * only want to react to results. Each override posts its hook first and then calls super, so the
 * guard chain still runs; the hook itself is posted on every call, not only the first, except for
 * failure, which posts only when super returns false. With dismissOnDone set, start shows the tag
 * message or refreshes the host, and every final result calls showLoading on the host.
 */
package app.callback;

import androidx.fragment.app.FragmentActivity;

public abstract class HostedRequestTask<E> extends FragmentRequestCallback<E> {

    /**
     * When false, the host's message, refresh and loading calls are all skipped and only the hooks
     * run.
     */
    public final boolean dismissOnDone;
    /**
     * Holds the messageKeyDone argument; a null tag makes onStart refresh the host instead of
     * showing a message.
     */
    public final String tag;

    public void onStarted() {
    }

    public void onCancelled() {
    }

    public void onProgressUpdated(float progress) {
    }

    public void onFailed(Throwable e) {
    }

    public void onNotFound() {
    }

    public abstract void onResult(E result);

    /**
     * Creates a task that leaves the host's progress state untouched.
     *
     * @param fragment target activity
     */
    public HostedRequestTask(FragmentActivity fragment, int mode) {
        // Passes false and null, so no host UI calls are made beyond posting hooks.
        this(fragment, mode, false, null);
    }

    /**
     * @param fragment       target activity
     * @param dismissOnDone  whether the host is updated on start and on completion
     * @param messageKeyDone message key passed to the host on start
     */
    public HostedRequestTask(FragmentActivity fragment, int mode, boolean dismissOnDone, String messageKeyDone) {
        // The parent delegate is null, so the guard forwards nothing further; the hooks below are
        // the only consumers of events.
        super(fragment, mode, null);
        this.dismissOnDone = dismissOnDone;
        this.tag = messageKeyDone;
    }

    @Override
    public void onProgress(final float progress) {
        // Posted for every progress report, including non-increasing ones that the superclass then
        // filters out.
        runOnUi("onNetCancel", new Runnable() {
            @Override
            public void run() {
                onProgressUpdated(progress);
            }
        });
        super.onProgress(progress);
    }

    @Override
    public void onCancel() {
        runOnUi("onNetCancel", new Runnable() {
            @Override
            public void run() {
                if (dismissOnDone) {
                    // Runs inside the posted runnable, where host is known to be non-null because
                    // runOnUi checked it.
                    host.showLoading();
                }
                onCancelled();
            }
        });
        super.onCancel();
    }

    @Override
    public boolean onFailure(final Throwable e) {
        // Super runs first so the authentication broadcast and guard happen before the hook; a
        // true result from the guard suppresses onFailed.
        boolean result = super.onFailure(e);
        if (!result) {
            runOnUi("onNetFailure", new Runnable() {
                @Override
                public void run() {
                    if (dismissOnDone) {
                        host.showLoading();
                    }
                    onFailed(e);
                }
            });
        }
        return result;
    }

    @Override
    public void onSuccess(final E result) {
        runOnUi("onNetSuccess", new Runnable() {
            @Override
            public void run() {
                if (dismissOnDone) {
                    host.showLoading();
                }
                onResult(result);
            }
        });
        super.onSuccess(result);
    }

    @Override
    public void onStart() {
        runOnUi("onNetStart", new Runnable() {
            @Override
            public void run() {
                if (dismissOnDone) {
                    if (tag != null) {
                        // Example: a non-null tag shows that message key; with tag null the host
                        // is refreshed instead.
                        host.showMessage(tag);
                    } else {
                        host.refresh();
                    }
                }
                onStarted();
            }
        });
        super.onStart();
    }

    @Override
    public void onRequestNotFound() {
        runOnUi("onNetRequestNotFound", new Runnable() {
            @Override
            public void run() {
                onNotFound();
            }
        });
        super.onRequestNotFound();
    }

    public void runOnUi(String action, Runnable runnable) {
        if (host != null) {
            // The runnable is dropped, not queued, when there is no host or the host reports it is
            // not busy.
            if (host.isBusy()) {
                host.runOnUiThread(runnable);
            }
        }
    }
}
