package app.model2;

import java.io.Serializable;

/**
 * Counts shown on the service desk home screen, filled in one by one by the summary setters.
 */
public class DashboardSummary implements Serializable {
    public int ticketCount;
    public int openCount;
    public int stalledCount;
    public int recentCount;
    public int queueCount;
    public int machineCount;
    public int pageSize;
}
