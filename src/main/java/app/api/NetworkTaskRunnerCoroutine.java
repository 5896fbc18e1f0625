package app.api;

import app.network.Task;

@y7.e_2(
        c = "com.selnenia.kace.k1mobile.network.k1000.NetworkTaskRunner$execute$2",
        f = "NetworkTaskRunner.kt",
        l = {},
        m = "invokeSuspend"
)
public final class NetworkTaskRunnerCoroutine extends y7.h_2 implements d8.p_2 {
    public final NetworkTaskRunner runner;

    public NetworkTaskRunnerCoroutine(NetworkTaskRunner runner, w7.d_2<? super NetworkTaskRunnerCoroutine> completion) {
        super(2, (w7.d_2) completion);
        this.runner = runner;
    }

    @Override
    public Object g(Object scope, Object completion) {
        return new NetworkTaskRunnerCoroutine(runner, (w7.d_2) completion).l(u7.k_2.a);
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
                return u7.k_2.a;
            }
        }
        return u7.k_2.a;
    }

    @Override
    public final w7.d_2<u7.k_2> a(Object value, w7.d_2<?> completion) {
        return (w7.d_2<u7.k_2>) (w7.d_2) new NetworkTaskRunnerCoroutine(runner, (w7.d_2) completion);
    }
}
