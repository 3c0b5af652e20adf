/*
 * Formats millisecond timestamps as text, either with a pattern or as a relative phrase, and maps
 * a yyyy-MM-dd date to its weekday name.
 */
package com.xy.cqlichuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String formatTime(long time, String pattern) {
        // A new SimpleDateFormat per call, since that class keeps mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 距现在的时间: 刚刚, N分钟前, N小时前, 昨天, 更早的显示日期
     */
    public static String getRelativeTimeSpanString(long time) {
        long diff = System.currentTimeMillis() - time;
        // Whole minutes, truncated; a future time gives a negative count and falls into the first
        // branch. Example: 90 minutes gives "1小时前", and 30 hours (1800 minutes) gives "昨天", which
        // means 24 to 48 hours elapsed, not the calendar day.
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 48 * 60) {
            return "昨天";
        }
        return formatTime(time, "yyyy-MM-dd");
    }

    /**
     * @param dateStr yyyy-MM-dd 格式的日期
     * @return 星期几, 无法解析时返回空串
     */
    public static String getWeekByDateStr(String dateStr) {
        try {
            Calendar c = Calendar.getInstance();
            // Only ParseException is caught, so dateStr must not be null.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateStr));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one to index WEEK_DAYS.
            return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
