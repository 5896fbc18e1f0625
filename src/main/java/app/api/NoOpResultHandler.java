package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.util.RequestQueue;

/**
 * Placeholder {@link RequestQueue.CallResult} handler that does nothing; it is replaced
 * by the real handler once that one has been created.
 */
public final class NoOpResultHandler extends Lambda<Unit> implements Function1<RequestQueue.CallResult, Unit> {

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
    public Unit invoke(final RequestQueue.CallResult callResult) {
        return Unit.INSTANCE;
    }
}
