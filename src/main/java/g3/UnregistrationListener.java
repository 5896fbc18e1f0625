/*
 * Reads the runner's current task when push unregistration ends and, if that task holds an error,
 * logs it as a warning under the MessagingStartup tag.
 */
package g3;

import com.selnenia.kace.k1mobile.notifications.MessagingStartupService;

import app.api.NetworkTaskRunner;
import app.network.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Told when the push unregistration run ends. Nothing is retried: a failure is only logged.
 */
public final class UnregistrationListener implements Function1<NetworkTaskRunner, Unit> {
    public final MessagingStartupService service;

    public UnregistrationListener(MessagingStartupService service) {
        this.service = service;
    }

    @Override
    public Unit invoke(NetworkTaskRunner runner) {
        Task failed = runner.getCurrentTask();
        // No current task and a task without an error both give null here, so neither is logged.
        Throwable error = failed != null ? failed.getError() : null;
        if (error != null) {
            android.util.Log.w("MessagingStartup", "unregistration failed", error);
        }
        return Unit.INSTANCE;
    }
}
