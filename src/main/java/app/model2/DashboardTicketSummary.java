package app.model2;

import java.io.Serializable;

/**
 * Ticket counts of the service desk home rows, and for some rows the id of the single ticket the
 * row opens directly.
 */
public class DashboardTicketSummary implements Serializable {
    public int myTickets;
    public int mySubmissions;
    public int recentTickets;
    public int unassignedTickets;
    public int openTickets;
    public int myApprovals;
    public int closedTickets;
    public Long myTicketId;
    public Long recentTicketId;
    public Long unassignedTicketId;
    public Long closedTicketId;
}
