package loader;

/**
 * Lets a running download or request be cancelled and checked for cancellation.
 */
public interface CancelSignal {
    boolean isCancelled();

    void cancel(boolean mayInterruptIfRunning);
}
