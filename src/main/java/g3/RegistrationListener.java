package g3;

import com.selnenia.kace.k1mobile.notifications.MessagingStartupService;

import app.api.NetworkTaskRunner;
import app.network.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Told when the push registration run ends: a task that did not finish is reported to the
 * service, which asks for the registration to be tried again.
 */
public final class RegistrationListener implements Function1<NetworkTaskRunner, Unit> {
    public final MessagingStartupService service;

    public RegistrationListener(MessagingStartupService service) {
        this.service = service;
    }

    @Override
    public Unit invoke(NetworkTaskRunner runner) {
        Task failed = runner.getCurrentTask();
        if (failed != null) {
            MessagingStartupService.reportRegistrationFailure(service, failed.getError());
        }
        return Unit.INSTANCE;
    }
}
