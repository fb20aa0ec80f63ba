/*
 * Base tracking event with a screen name, an event name and string params, made Parcelable so
 * events can be passed in Parcels. Each subclass shown calls super(in) and super.writeToParcel
 * first and then appends its own fields after these three.
 */
package com.obterio.app.model.crate.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.model.crate.BaseCrate;

public class HQEventTrackingCrate extends BaseCrate implements Parcelable {

    public String screen_name = "N/A";
    public String event_name = "N/A";

    public String[] params = new String[0];


    /**
     * Called with no extra arguments, params becomes an empty array; passing an explicit null
     * array stores null.
     */
    public HQEventTrackingCrate(String screen_name, String event_name, String... params) {
        super();
        this.screen_name = screen_name;
        this.event_name = event_name;
        this.params = params;
    }


    protected HQEventTrackingCrate(Parcel in) {
        screen_name = in.readString();
        event_name = in.readString();
        // createStringArray returns null when a null array was written, so params can come back
        // null.
        params = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screen_name);
        dest.writeString(event_name);
        dest.writeStringArray(params);
    }

    public static final Parcelable.Creator<HQEventTrackingCrate> CREATOR = new Parcelable.Creator<HQEventTrackingCrate>() {
        @Override
        public HQEventTrackingCrate createFromParcel(Parcel source) {
            return new HQEventTrackingCrate(source);
        }

        @Override
        public HQEventTrackingCrate[] newArray(int size) {
            return new HQEventTrackingCrate[size];
        }
    };

}
