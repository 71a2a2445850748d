/*
 * Turns epoch times in milliseconds into text, each public method passing only its own pattern to
 * format. Values in seconds must be multiplied by 1000 first. Some methods share a pattern:
 * formatDataTime and formatDataTimeMINUTE give the same output, as do formatDataTime2 and
 * formatDataTimeSecond.
 */
package cn.evmerix.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class DateUtils {
    private static String format(String pattern, long millis) {
        // Builds a new SimpleDateFormat on each call, because an instance is not thread-safe; the
        // device's default time zone applies, so formatDate(0) gives "1970-01-01" at UTC+8.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDataTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDataTime2(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatDataTime4CN(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    public static String formatDataTimeMINUTE(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDataTimeSecond(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime4Zhongpin(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    public static String formatSeparatorDate(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    public static String formatSeparatorDateTime(long millis) {
        return format("yyyy.MM.dd HH:mm", millis);
    }

    public static String formatTimeMS(long millis) {
        return format("MM-dd HH:mm", millis);
    }
}
