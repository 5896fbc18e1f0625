/*
 * Converts dates between the server's "yyyy-MM-dd HH:mm:ss" strings, the device's display format
 * and relative "time ago" text. Server parsing and formatting use the time zone whose ID is read
 * from the cached agent settings' password field. Display formatting follows the device's
 * date-format setting, and the "HH:mm Z" helpers carry their offset inside the string.
 * relativeTimeFromServer turns a server string into a start instant and passes it with the current
 * time to relativeTime.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import app.model2.AgentSettings;

public class DateUtils {

	public static String formatDisplayDate(String date, boolean includeTime) {
		// This exact placeholder yields an empty string before any parsing.
		if ("0000-00-00 00:00:00".equals(date)) {
			return "";
		}
		DateFormat initialDateFormat = new SimpleDateFormat(includeTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        DateFormat tempDateFormat = new SimpleDateFormat(" HH:mm:ss");
		// A non-empty custom pattern from the system settings wins; otherwise the locale's default
		// date format is used.
		String customDateFormat = Settings.System.getString(K1MobileApplication.instance.getContentResolver(), Settings.System.DATE_FORMAT);
        DateFormat deviceFormat;

		if(customDateFormat != null && !customDateFormat.isEmpty()) {
			deviceFormat = new SimpleDateFormat(customDateFormat);
		} else {
			deviceFormat = android.text.format.DateFormat.getDateFormat(K1MobileApplication.instance.getApplicationContext());
		}

		try {
			Date tempDate = initialDateFormat.parse(date);
			date = deviceFormat.format(tempDate);
            // The time is always appended as 24-hour " HH:mm:ss", whatever the device format. Any
            // parse failure skips this and returns the input unchanged.
            if (includeTime) {
                date += tempDateFormat.format(tempDate);
            }
		} catch (Exception ex) {
            // I guess the date wasn't in the expected format, that's ok!
		}

		return date;
	}
	
	public static String formatServerDate(Date date) {
		AgentSettings settings = K1MobileApplication.sessionStore.getCachedAgentSettings();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// US locale keeps the digits ASCII. An ID that TimeZone does not recognise falls back to
		// GMT.
		dateFormat.setTimeZone(TimeZone.getTimeZone(settings.password));
		return dateFormat.format(date);
	}

	public static Date parseServerDate(String date) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone(K1MobileApplication.sessionStore.getCachedAgentSettings().password));
			return dateFormat.parse(date);
		} catch (Throwable e) {
			// The original exception, usually a ParseException, reaches callers even though none
			// is declared.
			throw sneakyThrow(e);
		}
	}

    /**
     * Parses time string in "HH:mm Z" format and returns Calendar object with that time based
     * on timezone which is determined from passed string.
     *
     * @param dateString time in "HH:mm Z" format
     * @return Calendar object with time parsed from string in the string's timezone
     * @throws ParseException if the string can't be parsed
     */
    public static Calendar parseTimeWithZone(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm Z", Locale.US);

        Date date = dateFormat.parse(dateString);

        // The zone comes from the second space-separated token, so "14:30 +0200" gives "GMT+0200".
        // Input without a space has already failed to parse above.
        String [] dateSplit = dateString.split(" ");
        TimeZone timeZone = TimeZone.getTimeZone("GMT" + dateSplit[1]);
        Calendar targetCal = new GregorianCalendar(timeZone);
        targetCal.setTime(date);
        // A fresh calendar holds the current date and time in that zone, and only hour and minute
        // are copied in. So "14:30 +0200" gives today at 14:30 GMT+02:00 with the current seconds
        // and milliseconds.
        Calendar cal = new GregorianCalendar(timeZone);
        cal.set(Calendar.HOUR_OF_DAY, targetCal.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, targetCal.get(Calendar.MINUTE));
        return cal;
    }

    public static String formatDay(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.format(date);
    }

    public static String formatTimeWithZone(Calendar date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm Z", Locale.US);
        // Converts the instant to the device zone, so a calendar at 14:30 +0200 shows as "12:30
        // +0000" on a device set to GMT.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date.getTime());
    }

    /**
     * Returns timezone information in GMT-0500 format
     *
     * @param timeZone - TimeZone to format
     * @return formatted timezone string
     */
    public static String formatGmtOffset(TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.US);
        dateFormat.setTimeZone(timeZone);

        // The offset is taken at the current instant, so any daylight-saving shift in effect now
        // is included.
        Date dateInTimeZone = new Date();
        return "GMT" + dateFormat.format(dateInTimeZone);
    }
	
	public static String relativeTimeFromServer(Context context, String serverDate) {
		Long start = 0L;
		Long end = Calendar.getInstance().getTimeInMillis();

		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			AgentSettings s = K1MobileApplication.sessionStore.getCachedAgentSettings();
			f.setTimeZone(TimeZone.getTimeZone(s.password));

			// The inner parse rewrites the server time in the device zone. If it fails, serverDate
			// is kept and parsed as-is in the device zone. A string that neither parse accepts
			// leaves start at 0, which gives "---".
			try {
				Date d = f.parse(serverDate);
				SimpleDateFormat x = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				x.setTimeZone(TimeZone.getDefault());
				serverDate = x.format(d);
			} catch (java.text.ParseException e) { } // ignore - nothing to do

			f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date d = f.parse(serverDate);
			start = d.getTime();
		} catch (java.text.ParseException e) { } // ignore - nothing to do
		
		return relativeTime(context, start, end);
	}

	public static String relativeTime(Context context, Long start, Long end) {
		// Zero means unknown, and a start later than end is treated as invalid.
		if (start == 0 || end == 0 || end < start) {
			return "---";
		}

		// Each unit is the remainder within the next larger one. A gap of 90,061,000 ms is 1 day,
		// 1 hour, 1 minute and 1 second, and only "one day ago" is shown.
		Long seconds = (end - start) / 1000 % 60;
		Long minutes = (end - start) / 1000 / 60 % 60;
		Long hours = (end - start) / 1000 / 60 / 60 % 24;
		Long days = (end - start) / 1000 / 86400;

		// Only the largest nonzero unit is reported, and gaps of more than 12775 days also give
		// "---".
		if (days > 12775) {
			return "---";
		} else if(days == 1) {
			return context.getString(R.string.one_day_ago);
		} else if(days != 0) {
			return String.format(Locale.US, context.getString(R.string.x_days_ago), days);
		} else if(hours == 1) {
			return context.getString(R.string.one_hour_ago);
		} else if(hours != 0) {
			return String.format(Locale.US, context.getString(R.string.x_hours_ago), hours);
		} else if (minutes == 1) {
			return context.getString(R.string.one_minute_ago);
		} else if (minutes != 0) {
			return String.format(Locale.US, context.getString(R.string.x_minutes_ago), minutes);
		} else {
			return String.format(Locale.US, context.getString(R.string.x_seconds_ago), seconds);
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable is thrown unchanged. The RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
