/*
 * Parses and formats dates through one lazily created instance whose private constructor builds
 * the shared formatters in the default locale. String inputs go through parseDate, which turns any
 * failure into null. The public methods then either try another pattern or return the input
 * unchanged. formatPostDate picks a today, yesterday, this-year or full label by comparing
 * calendar fields with the current time, and isDateOut uses getSomeDay to test whether a
 * yyyy-MM-dd date plus some days has passed.
 */
package com.soldaren.common.engine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatController {
	private static SimpleDateFormat ymdFormat;
	private static SimpleDateFormat dotDateFormat;
	private static SimpleDateFormat timestampFormat;
	private static SimpleDateFormat todayTimeFormat;
	private static SimpleDateFormat yesterdayTimeFormat;
	private static SimpleDateFormat monthDayTimeFormat;
	private static SimpleDateFormat fullTimeFormat;
	private static SimpleDateFormat chineseDateFormat;

	private static volatile DateFormatController instance;

	private DateFormatController() {
		ymdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		todayTimeFormat = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
		yesterdayTimeFormat = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
		monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
		fullTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
		chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
	}

	/**
	 * Any exception from the formatter, not just a parse error, yields null, so callers only test
	 * for a single null result.
	 */
	private Date parseDate(String time, DateFormat formatter) {
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (Exception e) {
			date = null;
		}

		return date;
	}

	public static DateFormatController getInstance() {
		if (instance == null) {
			synchronized (DateFormatController.class) {
				if (instance == null) {
					instance = new DateFormatController();
				}
			}
		}

		return instance;
	}

	// 专辑日期按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 解析，输出为中文日期形式
	public String formatAlbumDate(String createTime) {
		if (createTime == null) {
			return "";
		}

		// The full timestamp pattern is tried first, and a bare yyyy-MM-dd string that fails it is
		// then read by ymdFormat. Either way the output keeps only year, month and day in the 年月日
		// pattern, and unparsable text is returned as given.
		Date date = parseDate(createTime, timestampFormat);
		if (date == null) {
			date = parseDate(createTime, ymdFormat);
		}

		if (date == null) {
			return createTime;
		}

		return chineseDateFormat.format(date);
	}

	// 点分隔日期格式为 yyyy.MM.dd
	public String formatDotDate(long timeMillis) {
		return dotDateFormat.format(new Date(timeMillis));
	}

	// 文件命名日期格式 yyyy-MM-dd
	public String formatFileDate(long unix) {
		return ymdFormat.format(new Date(unix));
	}

	public String formatPostDate(String fmt_date) {
		if (fmt_date == null) {
			return "";
		}

		// Only the full yyyy-MM-dd HH:mm:ss form is accepted here; anything else is shown
		// unchanged, and a parsed value goes to the Date overload for its relative label.
		Date date = parseDate(fmt_date, timestampFormat);
		if (date == null) {
			return fmt_date;
		}

		return formatPostDate(date);
	}

	public String formatTodayDate() {
		Date date = new Date();
		return ymdFormat.format(date);
	}
	/**
	 * @param start
	 *            开始时间
	 * @param day
	 *            判断时间是几天后
	 * @return 返回给定时间若干天后的时间
	 */
	public Date getSomeDay(Date start, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		c.add(Calendar.DATE, day);
		return c.getTime();
	}

	/**
	 * 时间戳转成日期的方法，需要传进时间戳的毫秒数
	 *
	 * @param timeMillis
	 *            需要转换为日期的毫秒数
	 */
	public String getTimestampDate(long timeMillis) {
		return timestampFormat.format(new Date(timeMillis));
	}

	/**
	 * The string is read at local midnight and shifted by afterDay days, and the result is true
	 * once the current time is past that moment, or when the string cannot be parsed. For example,
	 * with afterDay 3 a date D expires at 00:00 on D+3, so the check already returns true early on
	 * day D+3.
	 */
	public boolean isDateOut(String ymdDate, int afterDay) {
		String successYmdDate=ymdDate;
		Date successDate = parseDate(successYmdDate, ymdFormat);

		if(successDate==null){
			return true;
		}

		Date outDate = getSomeDay(successDate, afterDay);

		if(outDate==null){
			return true;
		}

		Date todayDate= new Date();

		return outDate.before(todayDate);
	}

	/**
	 * 时间戳转成日期的方法，不需要传毫秒数，自动获取当前的时间戳
	 */
	public String getTimestampDate() {
		return timestampFormat.format(new Date (System.currentTimeMillis()));
	}

	/**
	 *  按照指定格式将时间格式化为字符串：
	 * 今天的时间为：今天 13:00
	 * 昨天的时间为：昨天 13:00
	 * 当年的时间为：04月14日 13:01
	 * 往年的时间为： 2013年12月12日 13:02
	 * @param date
	 */
	public String formatPostDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int postYear = c.get(Calendar.YEAR);
		int postMonth = c.get(Calendar.MONTH) + 1;
		int postDay = c.get(Calendar.DAY_OF_MONTH);

		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1;
		int currentDay = now.get(Calendar.DAY_OF_MONTH);

		if ((currentYear == postYear) && (currentMonth == postMonth) && (currentDay == postDay)) {
			return todayTimeFormat.format(date);
		} else {
			// 比较是不是昨天，当前日期减去一天即为昨天
			c.setTime(new Date());
			// Subtracting a day through Calendar carries across month and year ends, so on the
			// first day of a year a post from the last day of the previous year still gets 昨天
			// rather than the full-year form.
			c.add(Calendar.DATE, -1);

			int yesterdayYear = c.get(Calendar.YEAR);
			int yesterdayMonth = c.get(Calendar.MONTH) + 1;
			int yesterdayDay = c.get(Calendar.DAY_OF_MONTH);

			if ((yesterdayYear == postYear) && (yesterdayMonth == postMonth) && (yesterdayDay == postDay)) {
				// 是昨天的话就格式化成示例格式
				return yesterdayTimeFormat.format(date);
			} else if (currentYear == postYear) {
				// Reached for every other day of the current year, later days included, which keep
				// the month-day form without the year.
				return monthDayTimeFormat.format(date);
			} else {
				return fullTimeFormat.format(date);
			}
		}
	}

	public String formatAlbumDate(long mi) {
		Date date = new Date(mi);
		return chineseDateFormat.format(date);
	}
}
