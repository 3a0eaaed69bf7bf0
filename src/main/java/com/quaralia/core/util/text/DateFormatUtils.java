/*
 * Formats dates with SimpleDateFormat in the default locale and parses text back, returning "" or
 * null instead of throwing. format(String) tries three patterns from longest to shortest and then
 * picks a display form relative to today. Each call creates its own SimpleDateFormat, so threads
 * share no formatter.
 */
package com.quaralia.core.util.text;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing.
 */
public class DateFormatUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String defaultPattern = "yyyy-MM-dd HH:mm";

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String format(Date date) {
        return format(date, DEFAULT_FORMAT);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss" or a prefix of it) for a list: "HH:mm" today, "昨天"
     * yesterday, "MM-dd" this year, else "yyyy-MM-dd". Text that does not parse is returned as is.
     */
    public static String format(String time) {
        // parse matches from the start of the text and ignores anything after the match. Text that
        // has only hours and minutes fails the first pattern and matches the second.
        Date date = parseDate(time, DEFAULT_FORMAT);
        if (date == null) {
            date = parseDate(time, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            date = parseDate(time, "yyyy-MM-dd");
        }
        if (date == null) {
            // Null becomes "", and unparsable text is returned unchanged.
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (sameDay(now, then)) {
            return format(date, "HH:mm");
        }
        // The year is read before the step back by one day. On the first day of a year that step
        // moves now into the previous year, which would break the this-year check below.
        int thisYear = now.get(Calendar.YEAR);
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return "昨天";
        }
        // Compared with the current year, not with yesterday's year.
        if (thisYear == then.get(Calendar.YEAR)) {
            return format(date, "MM-dd");
        }
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDate(String time) {
        return format(time);
    }

    public static String getCurrentTime() {
        return format(new Date(), DEFAULT_FORMAT);
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static Date parseDate(String text, String pattern) {
        // Null or empty text gives null without trying to parse.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compares only year and day of year, so the time of day does not matter.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
