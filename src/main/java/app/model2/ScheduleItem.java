/*
 * Schedule entry for a person, holding the assigned user, a date, start and end times of day, a
 * duration and a label. Clone makes a deep copy, and equals and hashCode cover the same six fields
 * plus the base. The two format methods combine the day from startDate with a time of day and
 * format the result through DateUtils.formatServerDate.
 */
package app.model2;

import app.model.BaseEntity;
import app.model.Device;
import app.util.DateUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class ScheduleItem extends BaseEntity {
    /**
     * Null until someone is assigned. The other fields start non-null, with startDate set to the
     * moment of creation.
     */
    public UserInfo assignedItem = null;
    public Double durationHours = 0.0;
    public String label = "";
    public Date startDate = new Date();
    public TimeOfDay startTime = new TimeOfDay();
    public TimeOfDay endTime = new TimeOfDay();

    @Override
    public Object clone() {
        ScheduleItem scheduleItem = (ScheduleItem) super.clone();
        Device assigned = this.assignedItem;
        // Deep copy: the person, date and times are cloned, so edits to the copy leave the
        // original alone. If the clone is not a UserInfo, the assignment becomes null.
        Object assignedCopy = assigned != null ? assigned.clone() : null;
        scheduleItem.assignedItem = assignedCopy instanceof UserInfo ? (UserInfo) assignedCopy : null;
        scheduleItem.startDate = this.startDate == null ? null : (Date) this.startDate.clone();
        scheduleItem.label = this.copyString(this.label);
        scheduleItem.startTime = this.startTime == null ? null : (TimeOfDay) this.startTime.clone();
        scheduleItem.endTime = this.endTime == null ? null : (TimeOfDay) this.endTime.clone();
        Double d = this.durationHours;
        scheduleItem.durationHours = d != null ? Double.valueOf(d) : null;
        return scheduleItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !Intrinsics.areEqual(o.getClass(), ScheduleItem.class)) {
            return false;
        }
        ScheduleItem scheduleItem = (ScheduleItem) o;
        if (!super.equals(o) || !Intrinsics.areEqual(this.assignedItem, scheduleItem.assignedItem) || !Intrinsics.areEqual(this.startDate, scheduleItem.startDate) || !Intrinsics.areEqual(this.label, scheduleItem.label) || !Intrinsics.areEqual(this.startTime, scheduleItem.startTime) || !Intrinsics.areEqual(this.endTime, scheduleItem.endTime)) {
            return false;
        }
        Double d = this.durationHours;
        Double d2 = scheduleItem.durationHours;
        // Durations are compared as primitive doubles, and null is equal only to null.
        return d != null ? d2 != null && d.doubleValue() == d2.doubleValue() : d2 == null;
    }

    public final String formatEndTime() {
        TimeOfDay timeOfDay = this.endTime;
        // With no end time, the method returns an empty string instead of a formatted date.
        if (timeOfDay == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        // The day, seconds and milliseconds all come from startDate, and only the hour and minute
        // are replaced; field 11 is Calendar.HOUR_OF_DAY and field 12 is Calendar.MINUTE.
        calendar.setTime(this.startDate);
        // For an end time of 17:30, the calendar keeps the day from startDate and is set to 17:30
        // on that day before formatting.
        calendar.set(11, this.endTime.hour);
        calendar.set(12, this.endTime.minute);
        String formatServerDate = DateUtils.formatServerDate(calendar.getTime());
        Intrinsics.checkNotNullExpressionValue(formatServerDate, "getDateTimeStringInServerTimeZone(calendar.time)");
        return formatServerDate;
    }

    public final String formatStartTime() {
        TimeOfDay timeOfDay = this.startTime;
        if (timeOfDay == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        // Follows the same steps as formatEndTime but uses startTime; a start of 9:05 sets hour 9
        // and minute 5 on the day from startDate.
        calendar.setTime(this.startDate);
        calendar.set(11, this.startTime.hour);
        calendar.set(12, this.startTime.minute);
        String formatServerDate = DateUtils.formatServerDate(calendar.getTime());
        Intrinsics.checkNotNullExpressionValue(formatServerDate, "getDateTimeStringInServerTimeZone(calendar.time)");
        return formatServerDate;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, multiplying by 31 between each one and
        // adding 0 for null fields.
        int hashCode = ((super.hashCode() * 31) + (this.assignedItem != null ? this.assignedItem.hashCode() : 0)) * 31;
        Date date = this.startDate;
        int hash = (((hashCode + (date != null ? date.hashCode() : 0)) * 31) + hashString(this.label)) * 31;
        hash = (hash + (this.startTime != null ? this.startTime.hashCode() : 0)) * 31;
        hash = (hash + (this.endTime != null ? this.endTime.hashCode() : 0)) * 31;
        return hash + (this.durationHours != null ? this.durationHours.hashCode() : 0);
    }

    public ScheduleItem() {
        super(0L, 1);
    }
}
