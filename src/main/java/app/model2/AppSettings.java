package app.model2;

import java.io.Serializable;

/**
 * The server's labels for the service desk ("Title", "Queue", "QueuePlural", "Ticket",
 * "TicketPlural") and the fixed screen titles set at start-up. Missing labels stay null.
 */
public class AppSettings implements Serializable {
    public String title;
    public String queue;
    public String queuePlural;
    public String ticket;
    public String ticketPlural;
    public String serviceDeskHomeTitle;
    public String queueTitle;
    public String queuesTitle;
    public String ticketsByStatusTitle;
    public String ticketsByStatusHeader;
}
