/*
 * Launches ReviewActivity for a result with request code 61, carrying a hotel id and name. Only
 * the id has a reader here.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.ui.ReviewActivity;

public class ReviewIntent extends BaseActivityIntent2 {
	public ReviewIntent(Context packageContext, int hotelId, String hotelName) {
		super(packageContext, ReviewActivity.class);

		putExtra("hotelId", hotelId);
		putExtra("hotelName", hotelName);
	}

	/**
	 * The bundle must be non-null; a missing id reads as 0.
	 */
	public static int getHotelId(Bundle bundle) { return bundle.getInt("hotelId"); }

	@Override
	public void start(Activity activity) {
		activity.startActivityForResult(this, 61);
	}

	@Override
	public void start(Fragment fragment) {
		fragment.startActivityForResult(this, 61);
	}
}
