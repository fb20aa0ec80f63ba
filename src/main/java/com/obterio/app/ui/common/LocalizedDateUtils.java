/*
 * Parses and formats dates with fixed English-locale patterns and turns month and weekday numbers
 * into names read from string resources. parse is the common route: parseDefault, the
 * pattern-string overload and convertDateFormat all reach it, and it returns null instead of
 * throwing when the text does not match. The name lookups take 1-based months from
 * CalendarUtils.getMonthNumber and weekday numbers from CalendarUtils.getDayOfWeek, where 1 is
 * Sunday and 7 is Saturday. daysBetween turns a millisecond gap into a rounded count of whole
 * days.
 */
package com.obterio.app.ui.common;

import android.content.Context;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocalizedDateUtils {

    /**
     * A single dd-MM-yyyy instance that every parseDefault call uses, set to the English locale
     * like the other formats here.
     */
    private static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    public static Date parseDefault(String s) {
        return parse(s, dayMonthYearFormat);
    }

    /**
     * On a ParseException the stack trace is printed and null is returned, so callers must check
     * the result for null.
     */
    public static Date parse(String s, SimpleDateFormat fmt) {
        Date date = null;
        try {
            date = fmt.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds a new format on each call, so nothing is shared between callers.
     */
    public static Date parse(String s, String fmt) {
        return parse(s, new SimpleDateFormat(fmt, Locale.ENGLISH));
    }

    public static String format(Date date, String fmt) {
        return format(date, new SimpleDateFormat(fmt, Locale.ENGLISH));
    }

    public static String format(Date date, DateFormat fmt) {
        return fmt.format(date);
    }

    /**
     * Parses with the source pattern and formats with the target pattern; if parsing fails, the
     * null from parse is passed straight on to format.
     */
    public static String convertDateFormat(String s, String fmtFrom, String fmtTo) {
        SimpleDateFormat from = new SimpleDateFormat(fmtFrom, Locale.ENGLISH);
        SimpleDateFormat fwd = new SimpleDateFormat(fmtTo, Locale.ENGLISH);
        return fwd.format(parse(s, from));
    }

    /**
     * Gets first three letters of a month based on a date object
     * EG: Jan, Feb, Mar, Apr...
     */
    public static String getShortMonthName(Context ctx, Date date) {
        // Calendar months start at 0, so getMonthNumber adds 1 to match the 1 to 12 switch below.
        int month = CalendarUtils.getMonthNumber(date);
        return getShortMonthName(ctx, month);
    }

    /**
     * Gets the full name of a month based on a date object
     * EG: January, February, March, April...
     */
    public static String getLongMonthName(Context ctx, Date date) {
        int month = CalendarUtils.getMonthNumber(date);
        return getLongMonthName(ctx, month);
    }

    /**
     * Convert month value to abbreviated month name
     */
    public static String getShortMonthName(Context ctx, int month) {
        // The value stays null unless a case matches; a month outside 1 to 12 reaches
        // DebugAssert.fail and, if that returns, null is returned.
        String value = null;
        switch (month) {
            case 1:
                value = ctx.getResources().getString(R.string.month_short_january);
                break;
            case 2:
                value = ctx.getResources().getString(R.string.month_short_february);
                break;
            case 3:
                value = ctx.getResources().getString(R.string.month_short_march);
                break;
            case 4:
                value = ctx.getResources().getString(R.string.month_short_april);
                break;
            case 5:
                value = ctx.getResources().getString(R.string.month_short_may);
                break;
            case 6:
                value = ctx.getResources().getString(R.string.month_short_june);
                break;
            case 7:
                value = ctx.getResources().getString(R.string.month_short_july);
                break;
            case 8:
                value = ctx.getResources().getString(R.string.month_short_august);
                break;
            case 9:
                value = ctx.getResources().getString(R.string.month_short_september);
                break;
            case 10:
                value = ctx.getResources().getString(R.string.month_short_october);
                break;
            case 11:
                value = ctx.getResources().getString(R.string.month_short_november);
                break;
            case 12:
                value = ctx.getResources().getString(R.string.month_short_december);
                break;
            default:
                DebugAssert.fail();
        }
        return value;
    }

    /**
     * Convert month value to longer month name
     */
    public static String getLongMonthName(Context ctx, int month) {
        // Uses the same 1 to 12 mapping as the short names but reads the long-name resources.
        String value = null;
        switch (month) {
            case 1:
                value = ctx.getResources().getString(R.string.month_long_january);
                break;
            case 2:
                value = ctx.getResources().getString(R.string.month_long_february);
                break;
            case 3:
                value = ctx.getResources().getString(R.string.month_long_march);
                break;
            case 4:
                value = ctx.getResources().getString(R.string.month_long_april);
                break;
            case 5:
                value = ctx.getResources().getString(R.string.month_long_may);
                break;
            case 6:
                value = ctx.getResources().getString(R.string.month_long_june);
                break;
            case 7:
                value = ctx.getResources().getString(R.string.month_long_july);
                break;
            case 8:
                value = ctx.getResources().getString(R.string.month_long_august);
                break;
            case 9:
                value = ctx.getResources().getString(R.string.month_long_september);
                break;
            case 10:
                value = ctx.getResources().getString(R.string.month_long_october);
                break;
            case 11:
                value = ctx.getResources().getString(R.string.month_long_november);
                break;
            case 12:
                value = ctx.getResources().getString(R.string.month_long_december);
                break;
            default:
                DebugAssert.fail();
        }
        return value;
    }

    /**
     * Gets first three letters of a day
     * EG: Mon, Tue, Wed, Thu
     */
    public static String getShortDayName(Context ctx, int dayValue) {
        // The numbers follow Calendar.DAY_OF_WEEK, so 1 is Sunday, not Monday.
        String value = null;
        switch (dayValue) {
            case 1:
                value = ctx.getResources().getString(R.string.day_of_week_sun);
                break;
            case 2:
                value = ctx.getResources().getString(R.string.day_of_week_mon);
                break;
            case 3:
                value = ctx.getResources().getString(R.string.day_of_week_tue);
                break;
            case 4:
                value = ctx.getResources().getString(R.string.day_of_week_wed);
                break;
            case 5:
                value = ctx.getResources().getString(R.string.day_of_week_thu);
                break;
            case 6:
                value = ctx.getResources().getString(R.string.day_of_week_fri);
                break;
            case 7:
                value = ctx.getResources().getString(R.string.day_of_week_sat);
                break;
            default:
                DebugAssert.fail();
        }
        return value;
    }

    public static String getLongDayName(Context ctx, Date date) {
        // getDayOfWeek returns Calendar.DAY_OF_WEEK, whose values match the 1 to 7 switch in the
        // int overload.
        int dayOfWeek = CalendarUtils.getDayOfWeek(date);
        return getLongDayName(ctx, dayOfWeek);
    }

    /**
     * A value outside 1 to 7 reaches DebugAssert.fail and leaves the result null.
     */
    public static String getLongDayName(Context ctx, int dayValue) {
        String value = null;
        switch (dayValue) {
            case 1:
                value = ctx.getResources().getString(R.string.day_of_week_sunday);
                break;
            case 2:
                value = ctx.getResources().getString(R.string.day_of_week_monday);
                break;
            case 3:
                value = ctx.getResources().getString(R.string.day_of_week_tuesday);
                break;
            case 4:
                value = ctx.getResources().getString(R.string.day_of_week_wednesday);
                break;
            case 5:
                value = ctx.getResources().getString(R.string.day_of_week_thursday);
                break;
            case 6:
                value = ctx.getResources().getString(R.string.day_of_week_friday);
                break;
            case 7:
                value = ctx.getResources().getString(R.string.day_of_week_saturday);
                break;
            default:
                DebugAssert.fail();
        }
        return value;
    }

    /**
     * Whole days between two dates at midnight; rounding absorbs a daylight saving hour.
     */
    public static int daysBetween(Date from, Date to) {
        // The division is done in double so the rounding sees the fraction: a 23-hour gap of
        // 82,800,000 ms gives about 0.958, which rounds to 1. If to is earlier than from, the
        // count is negative.
        return (int) Math.round((to.getTime() - from.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
