/*
 * Tracking event for a map camera position, adding latitude, longitude and zoom to the hotel, city
 * and offer ids. user_id is always passed as null, and the three doubles follow the id fields in
 * the Parcel.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.DebugAssert;

public class HQMapCameraPositionTrackingCrate extends HQIdTrackingCrate {

    /**
     * -1 is the unset value for all three doubles.
     */
    public double map_camera_position_latitude = -1;
    public double map_camera_position_longitude = -1;
    public double map_camera_position_zoom = -1;

    /**
     * super(in) reads the id event's fields first; the doubles must then be read as latitude,
     * longitude and zoom, matching writeToParcel.
     */
    protected HQMapCameraPositionTrackingCrate(Parcel in) {
        super(in);

        map_camera_position_latitude = in.readDouble();
        map_camera_position_longitude = in.readDouble();

        map_camera_position_zoom = in.readDouble();
    }

    public HQMapCameraPositionTrackingCrate(String screen_name, String event_name, int hotel_id, int city_id, String offer_id, double latitude, double longitude, double zoom) {
        // null is forwarded as user_id; writeString and readString carry it through the Parcel as
        // null.
        super(screen_name, event_name, hotel_id, city_id, offer_id, null);
        map_camera_position_latitude = latitude;
        map_camera_position_longitude = longitude;
        map_camera_position_zoom = zoom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeDouble(map_camera_position_latitude);
        dest.writeDouble(map_camera_position_longitude);
        dest.writeDouble(map_camera_position_zoom);
    }

    public static final Parcelable.Creator<HQMapCameraPositionTrackingCrate> CREATOR = new Parcelable.Creator<HQMapCameraPositionTrackingCrate>() {
        @Override
        public HQMapCameraPositionTrackingCrate createFromParcel(Parcel in) {
            return new HQMapCameraPositionTrackingCrate(in);
        }

        @Override
        public HQMapCameraPositionTrackingCrate[] newArray(int size) {
            DebugAssert.fail();
            return null;
        }
    };

}
