package com.melnetix.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date checks of the validators; dates are written as yyyy-MM-dd unless a pattern is given.
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    private static Date parseDate(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(date);
    }

    /**
     * Unchecked form of the parse: a malformed date throws IllegalArgumentException.
     */
    public static Date parse(String date, String pattern) {
        try {
            return parseDate(date, pattern);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Can not parse date [" + date + "] with pattern [" + pattern + "]", e);
        }
    }

    public static boolean isAfterNow(String date) throws ParseException {
        return parseDate(date, DEFAULT_PATTERN).after(new Date());
    }

    /**
     * True when now is after date + days; days may be negative.
     */
    public static boolean isAfterBuffer(String date, int days, String pattern) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(date, pattern));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new Date().after(calendar.getTime());
    }

    public static boolean isBeforeNow(String date, String pattern) throws ParseException {
        return parseDate(date, pattern).before(new Date());
    }

    /**
     * Whole days from today to date, negative when date has passed.
     */
    public static long distanceTodayDays(String date) throws ParseException {
        String today = new SimpleDateFormat(DEFAULT_PATTERN).format(new Date());
        return distanceDays(today, date, DEFAULT_PATTERN);
    }

    /**
     * Whole days from one date to another.
     */
    public static long distanceDays(String from, String to, String pattern) throws ParseException {
        long millis = parseDate(to, pattern).getTime() - parseDate(from, pattern).getTime();
        return Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }
}
