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
        public final d8.a_2<Boolean> readyCheck;
        public final d8.a_2<u7.k_2> action;

        public SimpleJob (int jobId, d8.a_2<Boolean> readyCheck, d8.a_2<u7.k_2> action) {
            id = jobId;
            this.readyCheck = readyCheck;
            this.action = action;
        }

        @Override
        public void run () {
            action.b();
        }

        @Override
        public int getId () {
            return id;
        }

        @Override
        public boolean isReady () {
            return readyCheck.b();
        }
    }
}
