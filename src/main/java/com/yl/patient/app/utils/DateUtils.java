/*
 * Formats dates and epoch milliseconds into fixed patterns in the China locale through one private
 * helper.
 */
package com.yl.patient.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化, 空日期显示为空字符串
 */
public class DateUtils {

	private static String format(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat on every call, since instances are not thread-safe and none is
		// shared.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStringDate(long time) {
		// The long overloads always build a Date, so they never return the empty string.
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStringDate(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	/** yyyy-MM-dd */
	public static String getStringTime(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getStringDate1(long time) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(time));
	}
}
