/*
 * Takes one Number, converts it with intValue and stores it as the DashboardSummary page size.
 */
package app.api;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.model2.DashboardSummary;

public final class PageSizeSetter extends Lambda implements Function1 {
    public final DashboardSummary state;

    public PageSizeSetter(DashboardSummary dashboardSummary) {
        super(1);
        this.state = dashboardSummary;
    }

    @Override
    public Object invoke(Object o) {
        // The argument must be a Number. A fractional value is truncated, so 25.9 stores 25.
        int pageSize = ((Number) o).intValue();
        this.state.pageSize = pageSize;
        return Unit.INSTANCE;
    }
}
