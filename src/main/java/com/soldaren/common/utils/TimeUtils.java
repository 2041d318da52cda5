/*
 * Tells whether a millisecond timestamp falls on the current calendar day in the default time
 * zone.
 */
package com.soldaren.common.utils;

import java.util.Calendar;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 毫秒时间戳是否在今天（本地时区）
     */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        // Year and day of year must both match, so 23:59 today and 00:01 tomorrow differ, and the
        // same date one year earlier is false too.
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
