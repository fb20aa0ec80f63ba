package com.obterio.app.ui.common;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers using the device's default time zone and locale.
 */
public class CalendarUtils {
    private static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar toCalendar(Date date) {
        Calendar cal = newCalendar();
        cal.setTime(date);
        return cal;
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = toCalendar(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

	/**
	 * Moves the date to the last day of its month at 23:59:59
	 */
	public static void setEndOfMonth(Date date) {
		Calendar cal = toCalendar(date);
		int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		date.setTime(cal.getTimeInMillis());
	}

    /**
     * 1 is Sunday through 7 Saturday, the range that getShortDayName and getLongDayName expect.
     */
    public static int getDayOfWeek(Date date) {
        Calendar cal = toCalendar(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDayOfMonth(Date date) {
        Calendar cal = toCalendar(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    public static int getDayOfMonthValue(Date date) {
        Calendar cal = toCalendar(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the month of a specific date as a number
     */
    public static int getMonthNumber(Date date) {
        Calendar cal = toCalendar(date);
        // Calendar.MONTH is zero-based, so +1 gives 1–12, the range the month name switches
        // expect.
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * Gets first three letters of a month based on a date object
     * EG: Jan, Feb, Mar, Apr...
     */
    public static String getShortMonthName(Date date) {
        // No locale is given, so the month text follows the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        Calendar cal = toCalendar(date);
        return format.format(cal.getTime());
    }

    /**
     * Format day: month: year into this format
     * dd/MM/yyyy
     */
    public static String formatDayMonthYear(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = toCalendar(date);
        return format.format(cal.getTime());
    }

	public static String formatDayMonth(Context ctx, Date date) {
		String shortMonthName = LocalizedDateUtils.getShortMonthName(ctx, date);
		// The day has no zero padding, followed by the app's localized short month name.
		return String.format("%d %s", getDayOfMonth(date), shortMonthName);
	}

    /**
     * Format date day month into this format
     * EG: 12 Aug
     */
    public static String formatDayMonthLong(Context context, Date date) {
        String monthName = LocalizedDateUtils.getShortMonthName(context, date);
        return String.format("%d %s", getDayOfMonth(date), monthName);
    }

    /**
     * Takes in a date as a string (yyyy-MM-dd) and reverses it to dd-MM-yyyy
     */
    public static String reverseDate(String date) {
        String newDate = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date parsedDate = sdf.parse(date);
            // Logs through the app logger before formatting again for the return value.
            com.zinuzoid.zlog.a_2.a("reverse-date", "original date: " + date + " new date: " + newSdf.format(parsedDate.getTime()));
            newDate = newSdf.format(parsedDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the input string is returned unchanged.
        return newDate;
    }

    /**
     * Get todays date as a string
     */
    private static String getTodayString() {
        // Today is reduced to dd/MM/yyyy and parsed back, so it compares as midnight, the same as
        // the parsed end date.
        Calendar calendar = Calendar.getInstance(); //gets a calendar using the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        return sdf.format(calendar.getTime());
    }

    /**
     * Checks whether the given date (dd/MM/yyyy) lies 1 to 31 days after today
     */
    public static boolean isWithinDays(String endDateStr) {
        Date endDate = LocalizedDateUtils.parse(endDateStr, new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH));
        Date todayDate = LocalizedDateUtils.parse(getTodayString(), new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH));
        // convert truncates to whole days. Today gives 0 and returns false; 31 days ahead returns
        // true, 32 false. An unparseable endDateStr makes parse return null, so getTime throws
        // NullPointerException.
        long days = TimeUnit.DAYS.convert(endDate.getTime() - todayDate.getTime(), TimeUnit.MILLISECONDS);
        return days <= 31 && days > 0;
    }

    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }
}
