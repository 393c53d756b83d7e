/*
 * Formats and parses date-time strings with SimpleDateFormat and maps weekdays to a Monday-first
 * 1-7 scale. Each call creates its formatter, which uses the default locale and time zone. Parse
 * failures are caught, printed and turned into an empty string or null instead of an exception.
 */
package com.renvono.sandao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * The caller's pattern formats the current moment; an invalid pattern makes the constructor
     * throw IllegalArgumentException, which is not caught.
     */
    public static String getTime(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return dateFormat.format(curDate);
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss"格式的时间字符串转换为日期字符串
     *
     * @return yyyy-MM-dd
     */
    public static String getDate(String time) {
        String timeStr = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Only ParseException is caught; parsing is lenient by default, so out-of-range fields
            // roll over, and text after the seconds is ignored.
            Date date = sdf.parse(time);

            SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = String.format(sdfNew.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     *
     * @param time       需要格式化的时间
     * @param formatShow 需要格式化的格式
     * @return 按照formatShow格式化之后的时间日期
     */
    public static String getFormatDate(String time, String formatShow) {
        String timeStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            // formatShow is applied to the parsed date; an invalid pattern throws
            // IllegalArgumentException, which this catch does not cover.
            SimpleDateFormat sdfNew = new SimpleDateFormat(formatShow);
            timeStr = String.format(sdfNew.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 用户设置时间格式化
     *
     * @param date   需要格式化的时间
     * @param format 需要格式化的格式
     * @return 按照format格式的字符串时间日期
     */
    public static String getStringFormatDate(Date date, String format) {
        String time = "";
        // Catching Exception makes failures such as an invalid pattern return "" instead of
        // throwing.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format); // 格式来自己定义喽
            time = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取当前日期是周几
     */
    public static int getWeekForDay() {
        return getWeekForDay(null);
    }

    /**
     * 获取日期是周几，周一为1，周日为7
     *
     * @param date 为null时取当前日期
     */
    public static int getWeekForDay(Date date) {
        Date targetDate = null;
        if (date == null) {
            targetDate = new Date();
        } else {
            targetDate = date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);

        // Calendar numbers Sunday 1 through Saturday 7; the switch shifts this to Monday 1 through
        // Sunday 7, e.g. Calendar's 2 (Monday) becomes 1 and 1 (Sunday) becomes 7.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                week = 7;
                break;
            case 2:
                week = 1;
                break;
            case 3:
                week = 2;
                break;
            case 4:
                week = 3;
                break;
            case 5:
                week = 4;
                break;
            case 6:
                week = 5;
                break;
            case 7:
                week = 6;
                break;
        }

        return week;
    }

    /**
     * Unlike the one-argument getDate, this returns a Date and gives null when parsing fails.
     */
    public static Date getDate(String time, String timeFormat) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
