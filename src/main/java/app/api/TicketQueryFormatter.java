/*
 * A function object that GetTicketSummariesRequest.createCacheKey uses as its joinToString
 * transform, always through the shared INSTANCE.
 */
package app.api;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;

/**
 * Formats one Pair as "name=value", e.g. ("queueID", 5L) gives "queueID=5".
 */
public final class TicketQueryFormatter extends Lambda implements Function1 {
    public static final TicketQueryFormatter INSTANCE = new TicketQueryFormatter();

    public TicketQueryFormatter() {
        // 1 is the arity, matching the single Pair argument.
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Pair it = (Pair) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // The second value is read as a Number, so a null value throws here; createCacheKey turns
        // nulls into 0 first.
        return (String) it.getFirst() + "=" + ((Number) it.getSecond()).longValue();
    }
}
