/*
 * Generic named entry with a description, notes, a location, a start date and an active flag.
 */
package app.model2;

import app.model.Device;

import java.util.Date;

public final class NamedRecord extends Device {
    public String name;
    public String description;
    public String notes;
    public String location;
    public Date startDate;
    public boolean active;

    public NamedRecord() {
        super();
        this.name = "";
        this.description = "";
        this.notes = "";
        this.location = "";
        // The start date defaults to the moment of construction and active to true, and the text
        // fields start as "".
        this.startDate = new Date();
        this.active = true;
    }
}
