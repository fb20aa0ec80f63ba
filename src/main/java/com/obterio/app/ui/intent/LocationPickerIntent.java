/*
 * Starts the location picker for a result under request code 44 and reads chosen coordinates from
 * a returned bundle; check hasCoordinates before calling the getters.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class LocationPickerIntent extends BaseActivityIntent2 {


    protected LocationPickerIntent() {
        super(null, null);
    }

    /**
     * True only when the bundle is non-null and holds both keys, so a bundle with just latitude
     * gives false.
     */
    public static boolean hasCoordinates(Bundle b) {
        return b!=null && b.containsKey("latitude") && b.containsKey("longitude");
    }

    /**
     * Returns -1 when the key is absent, which cannot be told apart from a real latitude of -1.
     */
    public static double getLatitude(Bundle b) {
        return b.getDouble("latitude", -1);
    }
    public static double getLongitude(Bundle b) {
        return b.getDouble("longitude", -1);
    }

    @Override
    public void start(Activity a) {
        a.startActivityForResult(this, 44);
    }

    @Override
    public void start(Fragment f) {
        f.startActivityForResult(this, 44);
    }


}
