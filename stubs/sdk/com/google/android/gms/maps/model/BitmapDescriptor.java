// Stand-in for Google Maps Android API (play-services-maps), not served: BitmapDescriptor.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image. Holds its own copy, since callers recycle the bitmap they passed in.
 */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
