package app.network;

import app.api.NetworkTaskRunner;

/**
 * A task which is able to use the {@link NetworkTaskRunner}.
 */
public interface Task {
    /**
     * Returns the error if the task failed or null when it succeeded.
     *
     * @return the error or null.
     */
    Throwable getError();

    /**
     * Runs the task.
     *
     * @return whether the task succeeded.
     */
    boolean execute(NetworkTaskRunner runner);
}
