package com.dalvebex.gongkao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Days of the course calendar, named as yyyyMMdd strings (e.g. "20261217").
 */
public class DateCommonUtils {

	private static final String DAY_FORMAT = "yyyyMMdd";

	/** Today at midnight. */
	public static Date getToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String getTodayStr() {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(getToday());
	}

	/**
	 * The number of days of a month. The year may be given as Date.getYear() gives it (years since
	 * 1900); the month counts from 1, and 0 or 13 fall in the year before or after.
	 */
	public static int getMonthTotaDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year < 1900 ? year + 1900 : year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The day that is offset days after start (before it when negative; offset 0 is start). */
	public static String getOneDay(int offset, Date start) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(calendar.getTime());
	}

	/** The midnight that starts the named day. */
	public static Date getDateFromString(String day) {
		try {
			return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).parse(day);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a day: " + day, e);
		}
	}
}
