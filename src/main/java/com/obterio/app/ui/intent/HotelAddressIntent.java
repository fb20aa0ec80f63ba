/*
 * Opens the hotel address screen with the hotel name and address as extras, started for a result
 * under request code 30.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.ui.HotelAddressActivity;

public class HotelAddressIntent extends BaseActivityIntent {
    
    public HotelAddressIntent(Context context, String hotelName, String hotelAddress) {
        super(context, HotelAddressActivity.class);
        
        putExtra("hotel", hotelName);
        putExtra("address", hotelAddress);
    }
    
    /**
     * The stored context is cast to Activity, so this intent must be built with an activity.
     */
    public void startForResult() {
        ((Activity) context).startActivityForResult(this, 30);
    }
    
}
