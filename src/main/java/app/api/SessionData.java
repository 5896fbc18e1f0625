package app.api;

import app.model2.TicketSettings;

/**
 * Plain holder of a ticket list's filters; every field starts null, meaning not set.
 */
public class SessionData {
    /** Hours back from now for "modified within" (the New tickets list). */
    public Integer modifiedWithinHours = null;
    public Long firstId = null;
    public Long secondId = null;
    public Long queueId = null;
    public Long submitterId = null;
    /** 0 asks for tickets without an owner. */
    public Long ownerId = null;
    public Long approverId = null;
    public Long statusId = null;
    public TicketSettings organizationInfo = null;
    public long[] ticketIds = null;
    public String submitterName = null;
    public String ownerName = null;
}
