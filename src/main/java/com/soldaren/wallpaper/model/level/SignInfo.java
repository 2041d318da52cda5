/*
 * Holds the sign-in part of the server response: the streak length, the server time in seconds,
 * tomorrow's preview and a week's list of SignData. The getters for today's experience, coin and
 * signed state all go through getTodaySignData, which finds the entry marked today. updateDate
 * must run after deserialization; it places today's weekday inside a seven-day window around the
 * server time and writes a date onto each list entry by index.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.ListUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用于存放从服务器获取到的签到数据，其中主要包括SignData和根据SignData获取到的日期等等
 */

public class SignInfo {
    @SerializedName("days")
    private int days;   // 这次是连续签到了多少天
    @SerializedName("time")
    private long timeStamp; // 服务器的时间（秒）
    @SerializedName("tomorrow")
    private TomorrowSignData tomorrowData;   // 明天应该领取多少经验
    @SerializedName("detail")
    private ArrayList<SignData> signList;  // 签到列表数据

    /**
     * Starts from the server time, or from the device clock when timeStamp is 0 or less. It steps
     * back weekToday days, then steps forward one day at a time seven times, recording each day as
     * MM-dd. With weekToday 3 and today T, it goes back to T-3 and then records T-2 through T+4,
     * so today lands at index 2, which is weekToday-1.
     */
    private List<String> getDaysList(int weekToday, long timeStamp) {
        List<String> daysList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        if (timeStamp > 0) {
            try {
                // The server time is in seconds, while Date expects milliseconds, hence the factor
                // of 1000.
                calendar.setTime(new Date(timeStamp * 1000));
            } catch (Exception e) {
                // do nothing
            }
        }

        for (int i = 0; i < weekToday; ++i) {
            calendar.add(Calendar.DATE, -1);
        }
        for (int i = 0; i < 7; ++i) {
            calendar.add(Calendar.DATE, 1);
            daysList.add(format.format(calendar.getTime()));
        }
        return daysList;
    }

    /**
     * Returns the first non-null entry whose dateType is today. It returns null when the list is
     * null or empty, or when no entry is marked today.
     */
    private SignData getTodaySignData() {
        if (!ListUtils.isEmpty(signList)) {
            for (int i = 0; i < signList.size(); ++i) {
                SignData data = signList.get(i);
                if (data != null && data.isToday()) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Falls back to 1 when the list is null or has no today entry, which puts today at the first
     * of the seven dates.
     */
    private int getWeekToday(List<SignData> list) {
        if (list == null) {
            return 1;
        }
        for (int i = 0; i < list.size(); ++i) {
            SignData data = list.get(i);
            if (data != null && data.isToday()) {
                return data.getWeek();
            }
        }
        return 1;
    }

    public int getDays() {
        return days;
    }

    public ArrayList<SignData> getSignList() {
        return signList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * The result is 0 whenever no entry is marked today.
     */
    public int getTodayExp() {
        SignData data = getTodaySignData();
        if (data != null) {
            return data.getExp();
        }
        return 0;
    }

    public TomorrowSignData getTomorrowData() {
        return tomorrowData;
    }

    /**
     * Returns false when no entry is marked today.
     */
    public boolean isTodayCoin() {
        SignData data = getTodaySignData();
        if (data != null) {
            return data.isCoin();
        }
        return false;
    }

    /**
     * Returns false when no entry is marked today, the same as when that entry is unsigned.
     */
    public boolean isTodaySigned() {
        SignData data = getTodaySignData();
        if (data != null) {
            return data.getSignIn();
        }
        return false;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setSignList(ArrayList<SignData> signList) {
        this.signList = signList;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    // 直接设置今天为已签到
    public void setTodaySigned() {
        // Changes only the local today entry so the UI can reflect a sign-in. Nothing happens when
        // no entry is marked today.
        SignData data = getTodaySignData();
        if (data != null) {
            data.setSignIn(true);
        }
    }

    public void setTomorrowData(TomorrowSignData tomorrowData) {
        this.tomorrowData = tomorrowData;
    }

    // 根据时间更新data数据的日期情况
    public void updateDate() {
        if (ListUtils.isEmpty(signList)) {
            return;
        }

        // weekToday is the weekday number of the entry marked today. With no such entry it is 1,
        // so the window starts at today.
        int weekToday = getWeekToday(signList);
        List<String> daysList = getDaysList(weekToday, timeStamp);

        // Dates are matched to entries by position. Entries after the seventh keep a null date,
        // and when the list has fewer than seven entries the extra dates are dropped.
        for (int i = 0; i < daysList.size(); ++i) {
            if (i < signList.size()) {
                SignData data = signList.get(i);
                if (data != null) {
                    data.setDate(daysList.get(i));
                }
            }
        }
    }
}
