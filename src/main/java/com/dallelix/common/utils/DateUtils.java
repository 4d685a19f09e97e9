package com.dallelix.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String TIME_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT_2 = "yyyy-MM-dd HH:mm";
    public static final String TIME_FORMAT_3 = "yyyy-MM-dd";
    public static final String TIME_FORMAT_4 = "yyyy年MM月dd日";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String dateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * How long before `to` the date `from` is: 刚刚, N分钟前, N小时前, N天前, or the day itself
     * after a month.
     */
    public static String getDateDistance(Date from, Date to) {
        long distance = to.getTime() - from.getTime();
        if (distance < MINUTE) {
            return "刚刚";
        } else if (distance < HOUR) {
            return distance / MINUTE + "分钟前";
        } else if (distance < DAY) {
            return distance / HOUR + "小时前";
        } else if (distance < 30 * DAY) {
            return distance / DAY + "天前";
        }
        return dateToString(from, TIME_FORMAT_3);
    }

    /**
     * The distance from now as getDateDistance gives it, or the date in the given format after a
     * month.
     */
    public static String getDateDistanceFromNow(Date date, String format) {
        Date now = new Date();
        if (now.getTime() - date.getTime() >= 30 * DAY) {
            return dateToString(date, format);
        }
        return getDateDistance(date, now);
    }

    private static boolean isSameDay(Date date, Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday);
    }

    /**
     * The age in years of a birthday in TIME_FORMAT_3, as text.
     */
    public static String getAgetFromBirthday(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat(TIME_FORMAT_3, Locale.CHINA).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return String.valueOf(Math.max(age, 0));
        } catch (ParseException e) {
            return birthday;
        }
    }
}
