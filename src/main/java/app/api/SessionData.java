package app.api;

import app.model2.TicketSettings;

/**
 * Plain holder; every field starts null, meaning not yet set.
 */
public class SessionData {
    public Integer limit = null;
    public Long firstId = null;
    public Long secondId = null;
    public Long thirdId = null;
    public Long fourthId = null;
    public Long fifthId = null;
    public TicketSettings organizationInfo = null;
    public long[] ids = null;
    public String token = null;
    public String label = null;
}
