/*
 * Formats epoch-millisecond timestamps as a day label plus HH:mm, building a new SimpleDateFormat
 * on each call.
 */
package com.telbetor.downloadbook.online;

import com.tormevex.base.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	public static String getDateStr(long date){
		String s = "";
		Date day = new Date(date);
		Date now = new Date();
		if (TimeUtil.isTheDay(day, now)) {
			s = "今天 "+getDayTimeMinute(date);
		} else if (TimeUtil.isTheDay(date + (24L * 3600L * 1000L), now)) {
			s = "昨天 "+getDayTimeMinute(date);
		} else {
			SimpleDateFormat df = new SimpleDateFormat("MM-dd", Locale.ENGLISH);
			s =  df.format(day)+" "+getDayTimeMinute(date);
		}
		return s;
	}
	
	
	public static String getDayTimeMinute(long time) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(time);
	}

}
