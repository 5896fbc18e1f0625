package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model2.Ticket;

/**
 * Ticket counts for the service desk home screen (my, new, unassigned, all, closed and stalled
 * tickets), the id of the only ticket of a count of 1, and the recent tickets. The counts the
 * home screen reads are the inherited DashboardTicketSummary fields (filled from REST API 8 on).
 */
public class TicketStatistics extends app.model2.DashboardTicketSummary {
    public int myTicketCount;
    public int newTicketCount;
    public int unassignedTicketCount;
    public int allTicketCount;
    public int closedTicketCount;
    public int stalledTicketCount;
    public Long newTicketId;
    public final List<Ticket> recentTickets = new ArrayList<>();
}
