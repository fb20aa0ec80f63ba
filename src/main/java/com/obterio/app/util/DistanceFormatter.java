/*
 * Turns a distance in meters into a localized label and chooses its form from the size of the
 * distance.
 */
package com.obterio.app.util;

import android.content.Context;

import com.obterio.app.R;

import java.text.DecimalFormat;

public class DistanceFormatter {
    
    public static String formatDistance(Context context, int distanceInMeter, String fallback) {
        return formatDistanceText(context, distanceInMeter, fallback);
    }

    private static String formatDistanceText(Context context, int distanceInMeter, String fallback) {
        String distanceLabelText;

        // Ranges: 25000 and up returns the fallback, or an empty string if it is null. 10000 to
        // 24999 rounds to whole km, so 12600 gives 13. From 950 the distance rounded to 100 m
        // reaches 1000, so one decimal km is shown, and 1540 gives 1.5. From 200 to 949 it rounds
        // to the nearest 100 m, so 340 gives 300. Below 200, including negative values, it shows
        // the you-are-here label.
        if (distanceInMeter >= 25000) {
            distanceLabelText = (fallback == null) ? "" : fallback;
        } else if (distanceInMeter >= 10000) { // 10km or further
            int roundedKilometer = Math.round(distanceInMeter / 1000.0f);
            distanceLabelText = GeneralUtils.formatString(context, R.string.label_km_away, String.valueOf(roundedKilometer));
        } else if ((int) (Math.round(distanceInMeter / 100.0f) * 100) >= 1000) { // 1km or further
            double roundedKilometer = distanceInMeter / 1000.0f;
            DecimalFormat df = new DecimalFormat("#.#");
            distanceLabelText = GeneralUtils.formatString(context, R.string.label_km_away, String.valueOf(df.format(roundedKilometer)));
        } else if (distanceInMeter >= 200) {
            int roundedMeter = (int) (Math.round(distanceInMeter / 100.0f) * 100);
            distanceLabelText = GeneralUtils.formatString(context, R.string.distance_with_meters_away, String.valueOf(roundedMeter));
        } else {
            distanceLabelText = context.getString(R.string.label_you_are_here);
        }

        return distanceLabelText;

    }
}
