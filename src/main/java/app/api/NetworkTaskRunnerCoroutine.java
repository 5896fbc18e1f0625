package app.api;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.network.Task;

@y7.e_2(
        c = "com.selnenia.kace.k1mobile.network.k1000.NetworkTaskRunner$execute$2",
        f = "NetworkTaskRunner.kt",
        l = {},
        m = "invokeSuspend"
)
public final class NetworkTaskRunnerCoroutine extends y7.h_2 implements Function2 {
    public final NetworkTaskRunner runner;

    public NetworkTaskRunnerCoroutine(NetworkTaskRunner runner, w7.d_2<? super NetworkTaskRunnerCoroutine> completion) {
        super(2, (w7.d_2) completion);
        this.runner = runner;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new NetworkTaskRunnerCoroutine(runner, (w7.d_2) completion).l(Unit.INSTANCE);
    }

    // Runs the runner's tasks in list order. A task returning false stops the run and is saved as
    // currentTask; if all finish, currentTask is left unchanged.
    @Override
    public final Object l(Object value) {
        d.a_2.j(value);
        // stop at the first task that does not finish and remember it
        for (Task task : runner.tasks) {
            if (!task.execute(runner)) {
                runner.currentTask = task;
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final w7.d_2<Unit> a(Object value, w7.d_2<?> completion) {
        return (w7.d_2<Unit>) (w7.d_2) new NetworkTaskRunnerCoroutine(runner, (w7.d_2) completion);
    }
}
