package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import model.TicketStatistics;

/** Stores the "Unassigned" count of the ticket statistics. */
public final class UnassignedCountSetter extends Lambda implements Function1 {
    public final TicketStatistics statistics;

    public UnassignedCountSetter(final TicketStatistics statistics) {
        super(1);
        this.statistics = statistics;
    }

    @Override
    public Object invoke(final Object count) {
        this.statistics.unassignedTicketCount = ((Number) count).intValue();
        return Unit.INSTANCE;
    }
}
