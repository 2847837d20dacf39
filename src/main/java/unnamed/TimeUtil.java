package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for the current time, a time some minutes ahead, the zero-based Calendar month,
 * and lenient long parsing.
 */
public final class TimeUtil
{
	public static long currentMillis()
	{
		return new Date().getTime();
	}
	
	public static long millisFromNow(int minutes)
	{
		long now = currentMillis();
		return (now + minutes * 60 * 1000);
	}
	
	public static int currentMonth()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.MONTH);
	}
	
	public static long parseLongOrZero(String text)
	{
		// Any parse failure, including null text, yields 0.
		try {
			return Long.parseLong(text);
		}
		catch (Exception e) {
			return 0L;
		}
	}
}
