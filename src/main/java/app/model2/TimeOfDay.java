/*
 * Stores a wall-clock hour and minute and prints them as a 24-hour HH:mm string. The time can come
 * from the current clock, a server date string or explicit values. equals and hashCode compare
 * only the hour and minute, so two instances for the same time match whatever day they came from.
 */
package app.model2;

import app.util.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeOfDay implements Serializable, Cloneable {
    /**
     * One formatter shared by all instances, used only by toString.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
    public int hour;
    public int minute;

    public TimeOfDay() {
        Calendar cal = Calendar.getInstance();
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
    }

    /**
     * When time is null or fails to parse, the current hour and minute are used instead, with no
     * error reported.
     */
    public TimeOfDay(String time) {
        Date date;
        Calendar cal = Calendar.getInstance();
        if (time != null) {
            try {
                date = DateUtils.parseServerDate(time);
                cal.setTime(date);
            } catch (Exception ignored) {}
        }
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
    }

    /**
     * The values are stored as given. toString passes them to a lenient Calendar, which rolls them
     * over: hour 10, minute 75 prints as "11:15".
     */
    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public Object clone() {
        try {
            TimeOfDay clone = (TimeOfDay) super.clone();
            clone.minute = this.minute;
            clone.hour = this.hour;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new Error(e.getMessage() != null ? e.getMessage() : "CloneNotSupportedException");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The class must match exactly, so a subclass instance never equals a TimeOfDay.
        if (other == null || other.getClass() != TimeOfDay.class) return false;
        TimeOfDay that = (TimeOfDay) other;
        return this.minute == that.minute && this.hour == that.hour;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Works out to hour * 31 + minute, so 10:30 gives 340.
        result = result * 31 + hour;
        result = result * 31 + minute;
        return result;
    }

    @Override
    public String toString() {
        // The date part is today; only the hour and minute are formatted, so hour 9, minute 5
        // prints "09:05".
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, this.hour);
        cal.set(Calendar.MINUTE, this.minute);
        return formatter.format(cal.getTime());
    }
}
