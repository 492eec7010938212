/*
 * Turns server time strings and millisecond values into display text. The relative form parses the
 * string and compares it with the current clock and calendar; for older times it falls back to the
 * string's own date parts, as split by getTimeOfMdHmsS.
 */
package com.belrerex.bud708090.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's times ("yyyy-MM-dd HH:mm:ss") and media durations (milliseconds).
 */
public class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Splits a server time into year, month, day, hour, minute and second.
     */
    public static String[] getTimeOfMdHmsS(String time) {
        // Splitting on a dash, space or colon yields six parts, so index 1 is the month and index
        // 2 is the day.
        return time.split("[- :]");
    }

    /**
     * A time in milliseconds as month-day hour:minute:second.
     */
    public static String getTimeOfMdHmsS(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long ago a time in milliseconds was, as for a server time.
     */
    public static String dynamicTimeFormat(long millis) {
        // Formats through the server pattern first, so both overloads follow the same rules.
        return dynamicTimeFormat(new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis)));
    }

    /**
     * How long ago a server time was: 刚刚, minutes, hours, 昨天, else month and day (with the year
     * when it is not this year).
     */
    public static String dynamicTimeFormat(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Input that cannot be parsed is returned unchanged.
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A time in the future gives a negative difference, so it also shows 刚刚.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Example: a time 30 minutes ago gives 30分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        // Hours are shown only within 24 hours and on the same calendar day. A time of 23:00 seen
        // at 01:00 the next day falls through to the yesterday check.
        if (diff < 24 * 60 * 60 * 1000L && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Moving today back one day makes the next comparison match yesterday's date, including
        // across a year boundary.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        String[] parts = getTimeOfMdHmsS(time);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // Uses the month and day from the original string, not from the parsed date.
            return parts[1] + "-" + parts[2];
        }
        return parts[0] + "-" + parts[1] + "-" + parts[2];
    }

    /**
     * A duration in milliseconds as mm:ss.
     */
    public static String getTimeOfMS(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 3,725,000 ms is 3725 s, which shows as 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
