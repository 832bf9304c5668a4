package com.dalvebex.gongkao.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Course texts of the lecture screens: a course's dates and periods, the sale countdown label and
 * the join code of a lesson's live or replay address.
 */
public class Utility {

	/** Start date, end date and periods of a course, e.g. "2026.12.01-2027.01.10  共24课时". */
	public static final String COURSE_TIME = "%s-%s  共%.0f课时";

	/**
	 * The sale countdown as HTML: the time left until the sale ends (toEnd) or until it opens.
	 * No time left gives an empty label.
	 */
	public static String timeLabel(boolean toEnd, long seconds) {
		if (seconds <= 0) {
			return "";
		}
		long days = seconds / 86400;
		String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60,
				seconds % 60);
		if (days > 0) {
			time = days + "天" + time;
		}
		return (toEnd ? "距停售 " : "距开售 ") + "<font color='#ff6a00'>" + time + "</font>";
	}

	/**
	 * The join code of a lesson address: its last path segment, e.g. "L4k8p2w7" of
	 * "http://lessons.example/training/s/L4k8p2w7"; empty without an address.
	 */
	public static String getJoinCode(String uri) {
		if (TextUtils.isEmpty(uri) || "null".equals(uri)) {
			return "";
		}
		String path = uri.split("[?#]")[0];
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
