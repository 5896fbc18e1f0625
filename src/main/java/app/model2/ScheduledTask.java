/*
 * Holds a scheduled task and maps its numeric frequency code to a string resource for display.
 * isEnabled turns the nullable enabled flag into a plain answer, and Frequency ties each code to a
 * label.
 */
package app.model2;

import com.kace.k1mobile.R;

import app.model.Device;

public class ScheduledTask extends Device {

    public String title;
    public String description;
    public String owner;
    public String location;
    public Long frequency;
    public Boolean enabled;


    public Boolean isEnabled() {
        // A null flag counts as disabled.
        return (enabled != null) && enabled;
    }

    public enum Frequency {
        /**
         * Codes do not follow declaration order: HOURLY is 0 while the quarter- and half-hour
         * entries are 4 and 5. Lookups must therefore go by value, never by ordinal.
         */
        QUARTER_HOUR(4), HALF_HOUR(5), HOURLY(0),
        DAILY(1), WEEKLY(2), MONTHLY(3);

        public final Long value;

        Frequency(int v) {
            value = (long) v;
        }

        /**
         * Searches the values linearly. An unmatched code such as 9 keeps the DAILY default and so
         * yields the daily label. A null frequency throws NullPointerException at equals.
         */
        public static int labelResource(Long frequency) {
            // default to DAILY here if we encounter a value not in the enum
            Frequency freq = DAILY;
            for (Frequency f : Frequency.values()) {
                if (frequency.equals(f.value)) {
                    freq = f;
                    break;
                }
            }
            int res;
            switch (freq) {
                case QUARTER_HOUR:
                    res = R.string.frequency_quarter_hour;
                    break;
                case HALF_HOUR:
                    res = R.string.frequency_half_hour;
                    break;
                case HOURLY:
                    res = R.string.frequency_hourly;
                    break;
                case DAILY:
                    res = R.string.frequency_daily;
                    break;
                case WEEKLY:
                    res = R.string.frequency_weekly;
                    break;
                case MONTHLY:
                    res = R.string.frequency_monthly;
                    break;
                default:
                    res = R.string.frequency_unknown;
                    break;
            }
            return res;
        }
    }
}
