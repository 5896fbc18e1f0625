package app.model2;

import app.model.Device;

/**
 * deviceId and createdAt are boxed and may be null; rank starts at 0.
 */
public class ItemSummary extends Device {

    public String title;

    public Long deviceId;

    public String name;

    public int rank;

    public Long createdAt;

    public String owner;

    public String notes;
    /** The alert text shown in lists (parseAlert builds it when the server sends none). */
    public String message;
}
