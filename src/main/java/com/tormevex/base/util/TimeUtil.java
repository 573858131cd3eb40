package com.tormevex.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** The day of the time, as yyyy-MM-dd. */
	public static String getDate(long time) {
		// Default time zone; a fresh formatter each call means no SimpleDateFormat state is shared
		// across threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	/** Month and day of the time, as MM-dd. */
	public static String getDateStr(Long time) {
		// A null Long throws on unboxing.
		return new SimpleDateFormat("MM-dd", Locale.US).format(new Date(time));
	}

	/** Day and minute of the time, as yyyy-MM-dd HH:mm. */
	public static String getTime(Long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}

	/** True when both fall on the same calendar day. */
	public static boolean isTheDay(Date date, Date day) {
		Calendar a = Calendar.getInstance();
		a.setTime(date);
		Calendar b = Calendar.getInstance();
		b.setTime(day);
		// Year plus day-of-year in the default time zone, so the same month and day in different
		// years is not the same day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isTheDay(long time, Date day) {
		return isTheDay(new Date(time), day);
	}
}
