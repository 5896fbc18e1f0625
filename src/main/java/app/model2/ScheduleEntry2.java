/*
 * Holds one schedule row whose date is stored as an ISO-style string and reformatted on demand.
 */
package app.model2;

import app.model.BaseEntity;

public class ScheduleEntry2 extends BaseEntity {
    public String code;
    public String isoDate;

    public String description;
    public String location;
    public String owner;

    public String notes;

    /**
     * Works by position: characters 5–6 become the first part, 8–9 the second and 0–3 the last,
     * joined with slashes. A null isoDate, or one shorter than 10 characters, throws.
     */
    public String formattedDate() {
        return isoDate.substring(5, 7) + "/" + isoDate.substring(8, 10) + "/" + isoDate.substring(0, 4);
    }

}
