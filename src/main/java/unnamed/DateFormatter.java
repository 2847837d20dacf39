/*
 * Splits a time in milliseconds into its local day, month (0-based), year, hour and minute, and
 * builds times and display text back from those fields, over java.util.Calendar.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {
	/**
	 * Indexed by the 0-based month from getMonth, so month 0 gives "Jan".
	 */
	private static String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private Calendar calendar;

	public DateFormatter(long millis) {
		// Calendar.getInstance uses the default time zone, so every getter reads local fields.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
	}

	public final int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public final int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public final int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public final int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public final int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public static long toMillis(int day, int month, int year, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// Every field down to the millisecond is set below, so the result depends only on the
		// arguments; the default lenient Calendar rolls over out-of-range values, so day 32 of
		// month 0 gives 1 February.
		c.setTime(new Date(0));
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime().getTime();
	}

	/**
	 * 0 is Sunday and 6 is Saturday.
	 */
	public static int dayOfWeek(int day, int month, int year) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(toMillis(day, month, year, 12, 0)));
		// Calendar numbers Sunday 1 through Saturday 7, so subtracting Calendar.SUNDAY maps
		// Saturday to 6.
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * Example: "5 Mar 2025 09:30".
	 */
	public static String formatDate(long millis) {
		DateFormatter d = new DateFormatter(millis);
		int hour = d.getHour();
		int minute = d.getMinute();
		// The day is not padded, but hour and minute below 10 get a leading zero, so hour 9 and
		// minute 5 end in " 09:05".
		return new StringBuffer().append(d.getDay()).append(' ').append(monthNames[d.getMonth()]).append(' ').append(d.getYear())
				.append(hour < 10 ? " 0" : " ").append(hour).append(minute < 10 ? ":0" : ":").append(minute).toString();
	}
}
