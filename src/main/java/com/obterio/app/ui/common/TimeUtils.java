/*
 * Time helpers: local clock readings, a server-corrected time in seconds, HH:mm comparisons behind
 * a late-night check, and storing today's date as the search check-in date.
 */
package com.obterio.app.ui.common;

import android.content.Context;
import android.os.SystemClock;

import com.obterio.app.model.ObteRioModel;
import com.obterio.app.offers.SearchPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects methods related to dates & time.
 */
public class TimeUtils {

    public static long elapsedRealtime() {

        return SystemClock.elapsedRealtime();
    }

    public static long currentTimeMillis() {

        return System.currentTimeMillis();
    }

    public static int currentTimeSeconds() {

        return (int) (currentTimeMillis() / 1000);
    }

    /**
     * Returns the corrected system time in seconds.
     */
    public static long getServerTimeSeconds(Context context) {

        // Adds the model's stored correction to local whole seconds. For example, 1000 with a
        // correction of -5 gives 995.
        return TimeUtils.currentTimeSeconds() + ObteRioModel.getInstance().getTimestampCorrection(context);
    }

    public static boolean hasElapsed(long startTime, long elapsedTime) {

        // startTime must be a currentTimeMillis value, not an elapsedRealtime one. The check is
        // strict, so exactly elapsedTime milliseconds later still gives false.
        return currentTimeMillis() - startTime > elapsedTime;
    }

    public static long futureTimeMillis(long deltaMillis) {

        return currentTimeMillis() + deltaMillis;
    }

    /**
     * Both bounds are strict. For example, 03:59 gives true, while 00:00 and 04:00 give false.
     */
    public static boolean isLateNight() {
        Date now = new Date();
        String formattedDate = LocalizedDateUtils.format(now, "HH:mm");

        return isAfterMidnight(formattedDate) && isBeforeFourAm(formattedDate)
                ;

    }

    public static boolean isAfterMidnight(String dateToCompare) {
        return isAfter(dateToCompare, "00:00");
    }

    public static boolean isBeforeFourAm(String dateToCompare) {
        return isBefore(dateToCompare, "04:00");
    }

    /**
     * Both strings are parsed as HH:mm on the same base day, so only the time of day is compared.
     * An unparseable string gives false.
     */
    public static boolean isAfter(String date1, String date2) {

        boolean after;
        try {
            after = new SimpleDateFormat("HH:mm", Locale.US).parse(date1)
                    .after(new SimpleDateFormat("HH:mm", Locale.US).parse(date2));
        } catch (ParseException e) {
            after = false;
            e.printStackTrace();
        }
        return after;
    }

    public static boolean isBefore(String date1, String date2) {

        boolean before;
        try {
            before = new SimpleDateFormat("HH:mm", Locale.US).parse(date1)
                    .before(new SimpleDateFormat("HH:mm", Locale.US).parse(date2));
        } catch (ParseException e) {
            before = false;
            e.printStackTrace();
        }
        return before;
    }

    /**
     * Formatting and then parsing with yyyy-MM-dd drops the time of day, which stores today at
     * midnight in the default time zone.
     */
    public static void storeToday() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            SearchPreferences.getInstance().setCheckInDate(formatter.parse(formatter.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
