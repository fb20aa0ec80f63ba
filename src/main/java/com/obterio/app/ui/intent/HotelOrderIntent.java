package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.ui.HotelOrderActivity;

public class HotelOrderIntent extends BaseActivityIntent2 {

    public HotelOrderIntent(Context context, OfferCrate offerCrate, int selectedPositionId, boolean advanceBooking, boolean isSpecialDeal) {
        super(context, HotelOrderActivity.class);

        putExtra("offer", offerCrate);
        // The advanceBooking flag travels under "advancedAvailabilityAllowedFlag".
        putExtra("advancedAvailabilityAllowedFlag", advanceBooking);
        putExtra("offerSelectedRoomPosition", selectedPositionId);
        putExtra("offerSpecialDeal", isSpecialDeal);
    }

    /**
     * The offer's first room type with the order already loaded for it (the hotel detail asks for
     * it ahead), so the order screen shows it without a request of its own.
     */
    public HotelOrderIntent(Context context, OfferCrate offerCrate, OfferOrderCrate offerOrder, boolean advanceBooking, boolean isSpecialDeal) {
        this(context, offerCrate, 0, advanceBooking, isSpecialDeal);

        putExtra("offerOrder", offerOrder);
    }

    public static OfferCrate getOffer(Bundle extras) {

        // Only this reader accepts null extras and returns null. The others dereference the
        // bundle.
        return extras != null ? (OfferCrate) extras.getParcelable("offer") : null;
    }

    public static int getSelectedRoomPosition(Bundle extras) {

        // Returns 0 when the position extra is absent.
        return extras.getInt("offerSelectedRoomPosition");
    }

    public static boolean isSpecialDeal(Bundle extras) {
        return extras.getBoolean("offerSpecialDeal");
    }

    /**
     * Null unless the intent was built with an order.
     */
    public static OfferOrderCrate getOfferOrder(Bundle extras) {
        return extras.getParcelable("offerOrder");
    }


    @Override
    public void start(Activity activity) {
        // Request code 4, the same in both overloads.
        activity.startActivityForResult(this, 4);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 4);
    }

    public static void openMain(Activity activity) {
        // Leaves the order flow for the main screen showing the hotel list.
        new MainIntent(activity).startShowingHotelList(activity);
    }

}
