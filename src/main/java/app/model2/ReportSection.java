/*
 * Holds one report section's display strings together with a nested list of ScheduleEntry2 rows.
 * That list stays null until assigned.
 */
package app.model2;

import java.util.List;

import app.model.BaseEntity;

public class ReportSection extends BaseEntity {

    public String format;
    public List<ScheduleEntry2> fields;
    public String key;
    public String title;
    public String type;
    public String value;


}
