/*
 * Builds a Google Static Maps request URL with one blue marker. The image size comes from the
 * display, using the full width and a quarter of the height, measured at construction. initialSize
 * and size start with the same measurement, and setSize changes only size.
 */
package com.obterio.app.ui.classes;

import android.graphics.Point;
import android.view.Display;

import com.obterio.app.AppLog;

public class StaticMapUrl {

    private Point initialSize;
    private Point size;

    public StaticMapUrl (Display display) {
        this.initialSize = measureDisplay(display);
        this.size = measureDisplay(display);
    }

    public String buildStaticMapUrl(double lat, double lng )
    {
        String baseUrl = "";

        String Url = "http://maps.googleapis.com/maps/api/staticmap?";
        // The size parameter is written as width "x" height, for example 1080x480 on a 1080x1920
        // display.
        baseUrl += Url + "size=" + Integer.toString(getSize().x) + "x" + Integer.toString(getSize().y);
        baseUrl += "&" + "sensor=false";
        baseUrl += "&" + "key=YOUR_GOOGLE_MAPS_API_KEY";
        // The coordinates go out via Double.toString, for example 52.5,13.4.
        baseUrl += "&markers" + "=color:blue|" + Double.toString(lat) + "," + Double.toString(lng);

        AppLog.logMessage(this.getClass().getSimpleName(), baseUrl);
        return baseUrl;
    }


    private Point getSize()
    {
        return size;
    }

    /**
     * Mutates the stored Point in place, so the next buildStaticMapUrl call uses the new
     * dimensions.
     */
    public void setSize(int x, int y)
    {
        size.x = x;
        size.y = y;
    }

    /**
     * Divides in floating point and truncates toward zero, so 1919 becomes 479.75 and then 479.
     */
    private static int quarter(int n) {
        double x = n / 4.0d;
        return (int)(x);
    }

    // Full display width, a quarter of the display height
    private Point measureDisplay(Display display) {
        Point size = new Point();
        size.x = display.getWidth();
        size.y = quarter(display.getHeight());
        return size;
    }

}
