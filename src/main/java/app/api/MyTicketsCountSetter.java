package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import model.TicketStatistics;

/** Stores the "My Tickets" count of the ticket statistics. */
public final class MyTicketsCountSetter extends Lambda implements Function1 {
    public final TicketStatistics statistics;

    public MyTicketsCountSetter(final TicketStatistics statistics) {
        super(1);
        this.statistics = statistics;
    }

    @Override
    public Object invoke(final Object count) {
        this.statistics.myTicketCount = ((Number) count).intValue();
        return Unit.INSTANCE;
    }
}
