package app.ui;

/**
 * A unit of work with an id and a readiness check.
 */
public interface Job {
    /**
     * Evaluates to 0 through defaultId().
     */
    int DEFAULT_ID = defaultId();

    /**
     * @return the default id
     */
    static int defaultId () {
        return 0;
    }

    /**
     * Run the job.
     */
    void run ();

    /**
     * Return an ID for tracking the job.
     * @return the id of the job
     */
    int getId ();

    /**
     * Return whether the job is ready to run.
     * @return the ready state
     */
    boolean isReady ();

    /**
     * run delegates to action and isReady delegates to readyCheck. The id is fixed at
     * construction.
     */
    final class SimpleJob implements Job {
        public final int id;
        public final kotlin.jvm.functions.Function0<Boolean> readyCheck;
        public final kotlin.jvm.functions.Function0<kotlin.Unit> action;

        public SimpleJob (int jobId, kotlin.jvm.functions.Function0<Boolean> readyCheck, kotlin.jvm.functions.Function0<kotlin.Unit> action) {
            id = jobId;
            this.readyCheck = readyCheck;
            this.action = action;
        }

        @Override
        public void run () {
            action.invoke();
        }

        @Override
        public int getId () {
            return id;
        }

        @Override
        public boolean isReady () {
            return readyCheck.invoke();
        }
    }
}
