/*
 * A booking intent marked both last and offline. From an activity it starts under request code 21
 * rather than BookingIntent's 5, while the inherited fragment overload still uses 5.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.model.crate.bookingList.BookingCrate;

public class LastBookingOfflineIntent extends BookingIntent implements ActivityStarter {
    
    public LastBookingOfflineIntent(Context context, BookingCrate bookingCrate) {
        super(context, bookingCrate, true, true);
        
    }

    @Override
    public void start(android.app.Activity activity) {
        activity.startActivityForResult(this, 21);
    }
    
}
