/*
 * Opens the hotel detail screen for a result under request code 8, either with a full offer and
 * the source it came from, or with only a hotel id and name. The static getters read these extras
 * back. Which set is present depends on the constructor used, and isFromList tells the two apart.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.phone.HotelDetailActivity;

public class HotelDetailIntent extends BaseActivityIntent2 {
    public HotelDetailIntent(Context context, OfferCrate offerCrate, String source) {
        super(context, HotelDetailActivity.class);
        
        putExtra("offer", offerCrate);
        putExtra("source",source);
    }

    public HotelDetailIntent(Context context, int hotelId, String hotelName) {
        super(context, HotelDetailActivity.class);

        putExtra("hotelId", hotelId);
        putExtra("hotelName", hotelName);
    }

    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 8);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 8);
    }
    
    public static OfferCrate getOffer(Bundle extras) {
        // Null when the intent was built by id, because no offer extra is put in that case.
        return (OfferCrate) extras.get("offer");
    }
    
    /**
     * True when the hotel was opened with its offer from the offers list or map (a source is
     * given), false when it was opened by id.
     */
    public static boolean isFromList(Bundle extras) {
        return extras.getString("source") != null;
    }

    public static int getHotelId(Bundle extras) {
        // Returns 0 when the intent was built from an offer, because no hotelId extra is put in
        // that case.
        return extras.getInt("hotelId");
    }

    public static String getHotelName(Bundle extras) {
        return extras.getString("hotelName");
    }

}
