/*
 * Holds a city id and name as a Parcelable. One constructor copies them from the city type in the
 * country package. writeToParcel writes them in the order the Parcel constructor reads them back.
 */
package com.obterio.app.crate;

import android.os.Parcel;
import android.os.Parcelable;

import com.obterio.app.ErrorReporter;

public class CityCrate extends BaseCrate implements Parcelable{
	public int city_id = DEFAULT_INT;
	public String name = DEFAULT_STRING;

	public CityCrate(){}

    public CityCrate(int city_id){
        this.city_id = city_id;
        // The name starts empty here, not at the placeholder; isEmpty treats both the same way.
        this.name = "";
    }

	protected CityCrate(Parcel in) {
		city_id = in.readInt();
		name = in.readString();
	}

    public CityCrate(com.obterio.app.crate.country.CityCrate city) {
        this.city_id = city.city_id;
        this.name = city.city_name;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are read by position, so the id must stay first and the name second on
		// both sides.
		dest.writeInt(city_id);
		dest.writeString(name);
	}

	public static final Creator<CityCrate> CREATOR = new Creator<CityCrate>() {
		@Override
		public CityCrate createFromParcel(Parcel in) {
			return new CityCrate(in);
		}

		@Override
		public CityCrate[] newArray(int size) {
		    ErrorReporter.report();
			return null;
		}
	};
}
