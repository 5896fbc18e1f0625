package app.model2;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Serializable schedule record: a name, an enabled flag, start and end Calendars and a recipient
 * list, all starting null or false.
 */
public class ScheduleEntry implements Serializable {
    public String name;
    public boolean enabled;
    public Calendar startDate;
    public Calendar endDate;
    public List<String> recipients;
}
