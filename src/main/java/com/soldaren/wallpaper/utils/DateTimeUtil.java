/*
 * Formats a Date as a short Chinese label relative to the current day: the time alone for today, a
 * yesterday prefix, month and day within this year, or the full year otherwise.
 */
package com.soldaren.wallpaper.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示格式化工具
 */
public class DateTimeUtil
{

	// 一分钟，ms为单位
	private final static long MINUTE_MILLIS = 60 * 1000;
	// 一小时，ms为单位
	private final static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	// 一天，ms为单位
	private final static long DAY_MILLIS = 24 * HOUR_MILLIS;
	//按31天算  一个月
	private final static long MONTH_MILLIS = 31 * DAY_MILLIS;
	//按372天算  一年
	private final static long YEAR_MILLIS = 372 * DAY_MILLIS;

	/**
	 * Compares the day of year and year of now with those of the date, whose fields stay in
	 * calendar after setTime. For example, with today as day 65 and a date on day 64 of the same
	 * year at 9:05, the result is "昨天 9:05". A null date returns null.
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);

		calendar.setTime(date);
		int y = calendar.get(Calendar.YEAR);
		int d = calendar.get(Calendar.DAY_OF_YEAR);

		int minute = calendar.get(Calendar.MINUTE);
		String timeinfo = calendar.get(Calendar.HOUR_OF_DAY) + ":";
		// Pads minutes to two digits, but hours are not padded, giving 9:05 rather than 09:05.
		if (minute < 10) {
			timeinfo += ("0" + minute);
		} else {
			timeinfo += (minute);
		}

		calendar.get(Calendar.DAY_OF_WEEK);

		if (today == d && year == y) {
			return timeinfo;
		} else {
			int r = today - d;
			// On the first day of a year, a date from the previous year has a different year and
			// so takes the full-year form.
			if (r == 1 && year == y) {
				return "昨天 "+timeinfo;
			} else {
				if(r > 1 && year == y){
					return calendar.get(Calendar.MONTH)+1 + "月" + calendar.get(Calendar.DAY_OF_MONTH)+"日 "+timeinfo+" ";
				}
				return y + "年" + (calendar.get(Calendar.MONTH)+1)+ "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日"+timeinfo+" ";
			}
		}

	}

}
