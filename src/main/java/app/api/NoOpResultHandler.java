package app.api;

import app.util.RequestQueue;

/**
 * Placeholder {@link RequestQueue.CallResult} handler that does nothing; it is replaced
 * by the real handler once that one has been created.
 */
public final class NoOpResultHandler extends e8.h_2 implements d8.l_2<RequestQueue.CallResult, u7.k_2> {

    public NoOpResultHandler() {
        super(1);
    }
    /**
     * Shared instance; it keeps no state, so one is enough.
     */
    public static final NoOpResultHandler INSTANCE = new NoOpResultHandler();

    /**
     * Ignores the result.
     */
    @Override
    public u7.k_2 j(final RequestQueue.CallResult callResult) {
        return u7.k_2.a;
    }
}
