package com.bravalin.insaitjoyball.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Durations are in milliseconds unless said otherwise; dates use
 * the phone's time zone.
 */
public class TimeUtil {
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";

    public static String formatByType(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses text in the given pattern; 0 when it can't be parsed.
     */
    public static long longWithDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Birthdays and day keys are "yyyy-MM-dd", e.g. "1990-05-21".
     */
    public static String dateToStringByBirthday(long millis) {
        return formatByType(millis, BIRTHDAY_FORMAT);
    }

    /**
     * Parses a "yyyy-MM-dd" birthday; null when it can't be parsed.
     */
    public static Date stringToDateByBirthday(String birthday) {
        try {
            return new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.getDefault()).parse(birthday);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Age in whole years today of a "yyyy-MM-dd" birthday; 0 when it can't be parsed.
     */
    public static int getBirthdayToAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        Date date = stringToDateByBirthday(birthday);
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * Midnight at the start of the day that contains millis.
     */
    public static long getToDayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Weekday name in the phone's language, e.g. "Monday".
     */
    public static String getDayOfWeek(long millis) {
        return formatByType(millis, "EEEE");
    }

    /**
     * Clock time, e.g. "09:05".
     */
    public static String timeToHHmm(long millis) {
        return formatByType(millis, "HH:mm");
    }

    /**
     * Duration as minutes and seconds, e.g. 75000 gives "01:15" (minutes are not capped at 59).
     */
    public static String stringToMMSS(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Same as stringToMMSS: e.g. 62000 gives "01:02".
     */
    public static String stringToMMss(long millis) {
        return stringToMMSS(millis);
    }

    /**
     * Duration with hours, e.g. 3725000 gives "01:02:05".
     */
    public static String stringToDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Minutes as hours and minutes, e.g. 125 gives "2h5min".
     */
    public static String stringToHMIN(int minutes) {
        int value = Math.max(minutes, 0);
        return String.format(Locale.US, "%dh%dmin", value / 60, value % 60);
    }

    /**
     * Time left of total after elapsed, with hundredths, e.g. (60000, 15250) gives "00:44.75".
     * Never below "00:00.00".
     */
    public static String countDown(long total, long elapsed) {
        long left = Math.max(total - elapsed, 0);
        long seconds = left / 1000;
        return String.format(Locale.US, "%02d:%02d.%02d", seconds / 60, seconds % 60, left % 1000 / 10);
    }
}
