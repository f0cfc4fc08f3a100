/*
 * Formats a timestamp for list rows by comparing its calendar year and day of year with the
 * current time, in the default time zone.
 */
package com.calmeno.xianyun.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表里显示的时间：今天只显示时刻，今年显示月日，更早的显示年月日
 */
public class TimeUtils {

	public static String formatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		// A time from another year shows the full date. A time from today shows only hours and
		// minutes. Any other day of this year, a future one included, shows month and day.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
