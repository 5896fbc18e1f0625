/*
 * A suspendable body that runs the runner's tasks in order and passes the runner to each one. When
 * a task returns false, that task becomes the runner's current task and the run stops there; if
 * every task succeeds, no task is recorded. invoke and create each build a fresh instance bound to
 * the same runner, so each start begins again from the first task.
 */
package app.api;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.network.Task;

@DebugMetadata(
        c = "com.selnenia.kace.k1mobile.network.k1000.NetworkTaskRunner$execute$2",
        f = "NetworkTaskRunner.kt",
        l = {},
        m = "invokeSuspend"
)
public final class NetworkTaskRunnerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NetworkTaskRunner runner;

    public NetworkTaskRunnerCoroutine(NetworkTaskRunner runner, Continuation<? super NetworkTaskRunnerCoroutine> completion) {
        super(2, (Continuation) completion);
        this.runner = runner;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return new NetworkTaskRunnerCoroutine(runner, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // A failed result passed in is rethrown before any task runs.
        ResultKt.throwOnFailure(value);
        // stop at the first task that does not finish and remember it
        for (Task task : runner.getTasks()) {
            if (!task.execute(runner)) {
                runner.setCurrentTask(task);
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new NetworkTaskRunnerCoroutine(runner, (Continuation) completion);
    }
}
