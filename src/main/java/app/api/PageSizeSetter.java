package app.api;

import app.model2.DashboardSummary;

/**
 * Callback that stores the received page size in the given DashboardSummary.
 */
public final class PageSizeSetter extends e8.h_2 implements d8.l_2 {
    public final DashboardSummary state;

    public PageSizeSetter(DashboardSummary dashboardSummary) {
        super(1);
        this.state = dashboardSummary;
    }

    @Override
    public Object j(Object o) {
        // intValue() truncates, so 12.9 is stored as 12.
        int pageSize = ((Number) o).intValue();
        this.state.pageSize = pageSize;
        return u7.k_2.a;
    }
}
