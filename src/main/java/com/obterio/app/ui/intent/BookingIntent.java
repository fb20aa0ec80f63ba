/*
 * Opens the booking screen for a result under request code 5 and defines the extras keys that the
 * screen reads back through the static getters. A booking can be passed with last-booking and
 * offline flags, or left out, in which case only isLastBooking is set, to true. The getters take a
 * Bundle, except getBookingListCrate, which reads an Intent.
 */
package com.obterio.app.ui.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.ui.BookingActivity;

public class BookingIntent extends BaseActivityIntent2 {

    public BookingIntent(Context context, BookingCrate bookingCrate, boolean isLastBooking, boolean isOffline) {
        super(context, BookingActivity.class);
        putExtra("bookingCrate", bookingCrate);
        putExtra("isLastBooking", isLastBooking);
        putExtra("isOffline", isOffline);


    }

    /**
     * With no booking crate given, getBookingCrate returns null on the receiving side, and
     * isOffline falls back to false.
     */
    public BookingIntent(Context context) {
        super(context, BookingActivity.class);
        putExtra("isLastBooking", true);
    }

    public static boolean isOffline(Bundle bundle) {
        return bundle.getBoolean("isOffline", false);
    }

    public static boolean isLastBooking(Bundle bundle) {
        return bundle.getBoolean("isLastBooking", false);
    }

    public static BookingCrate getBookingCrate(Bundle bundle) {
        return (BookingCrate) bundle.get("bookingCrate");
    }

    public static BookingListCrate getBookingListCrate(Intent intent) {
        return intent.getParcelableExtra("bookingListCrate");
    }


    @Override
    public void start(android.app.Activity activity) {
        activity.startActivityForResult(this, 5);
    }

    @Override
    public void start(Fragment fragmentActivity) {
        fragmentActivity.startActivityForResult(this, 5);
    }
    
    public static boolean shouldShowPaymentInstruction(Bundle extras) {
        // Unlike the other getters, this one accepts null extras and then returns false.
        return extras != null ? extras.getBoolean("showPaymentInstruction") : false;
    }

}
