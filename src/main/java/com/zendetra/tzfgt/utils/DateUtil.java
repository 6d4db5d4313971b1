package com.zendetra.tzfgt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, parsing and day comparisons. Day strings are "yyyy-MM-dd"; a time part after
 * the date is ignored by the comparisons.
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The date in the text, or null when it is blank or does not match the pattern.
     */
    public static Date stringToDate(String str, String pattern) {
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "2020-01-02 08:00:00" with
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" gives "2020-01-02". Null gives ""; text that does not
     * match fromPattern is returned unchanged.
     */
    public static String stringToStr(String str, String fromPattern, String toPattern) {
        if (str == null) {
            return "";
        }
        Date date = stringToDate(str, fromPattern);
        if (date == null) {
            return str;
        }
        return dateToString(date, toPattern);
    }

    /**
     * Midnight of the day written at the start of the text, or null when it has no date.
     */
    private static Calendar toDay(String str) {
        Date date = stringToDate(str, DAY_PATTERN);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * True when the day of date1 comes after the day of date2. False when either has no date.
     */
    public static boolean isDate1Bigger(String date1, String date2) {
        Calendar day1 = toDay(date1);
        Calendar day2 = toDay(date2);
        if (day1 == null || day2 == null) {
            return false;
        }
        return day1.after(day2);
    }

    /**
     * True when both texts name the same day. False when either has no date.
     */
    public static boolean isSameDate(String date1, String date2) {
        Calendar day1 = toDay(date1);
        Calendar day2 = toDay(date2);
        if (day1 == null || day2 == null) {
            return false;
        }
        return day1.getTimeInMillis() == day2.getTimeInMillis();
    }

    /**
     * The day the given number of days after today, as "yyyy-MM-dd".
     */
    public static String getAfterDateByDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return dateToString(calendar.getTime(), DAY_PATTERN);
    }

    /**
     * The first day of the current month, as "yyyy-MM-dd".
     */
    public static String getMonthFirstDay() {
        return getCurrMonthFirst(new Date(), DAY_PATTERN);
    }

    /**
     * The last day of the current month, as "yyyy-MM-dd".
     */
    public static String getMonthLastDay() {
        return getCurrMonthLast(new Date(), DAY_PATTERN);
    }

    /**
     * The first day of the month the date falls in, in the given pattern.
     */
    public static String getCurrMonthFirst(Date date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return dateToString(calendar.getTime(), pattern);
    }

    /**
     * The last day of the month the date falls in, in the given pattern.
     */
    public static String getCurrMonthLast(Date date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dateToString(calendar.getTime(), pattern);
    }
}
