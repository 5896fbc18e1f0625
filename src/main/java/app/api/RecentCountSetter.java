/*
 * A one-argument function object that writes the number it receives into the
 * DashboardTicketSummary given at construction.
 */
package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.model2.DashboardTicketSummary;

/** Stores the "Recent" count of the ticket statistics. */
public final class RecentCountSetter extends Lambda implements Function1 {
    public final DashboardTicketSummary statistics;

    public RecentCountSetter(final DashboardTicketSummary statistics) {
        super(1);
        this.statistics = statistics;
    }

    @Override
    public Object invoke(final Object count) {
        // The argument must be a Number, and its int value is stored. A null argument or one of
        // another type throws.
        this.statistics.recentTickets = ((Number) count).intValue();
        return Unit.INSTANCE;
    }
}
