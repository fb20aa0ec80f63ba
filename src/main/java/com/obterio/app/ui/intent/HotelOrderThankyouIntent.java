/*
 * Opens the order thank-you screen for a result under request code 42, with the offer, the order
 * confirmation, the selected room position and the order itself as extras. The static getters read
 * each one back. The two open methods send the user on to the main screen, showing either the
 * bookings or the payment instructions.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.ui.HotelOrderThankyouActivity;

public class HotelOrderThankyouIntent extends BaseActivityIntent2 {


    /**
     * This constructor is private, so every thank-you intent also carries the confirmation,
     * position and order that the public constructor adds.
     */
    private HotelOrderThankyouIntent(Context context, OfferCrate offerCrate) {
        super(context, HotelOrderThankyouActivity.class);

        putExtra("offer", offerCrate);
    }

    public HotelOrderThankyouIntent(Context context, OfferCrate offerCrate, OfferOrderConfirmCrate mOfferOrderConfirmCrate, int selected_position_id,OfferOrderCrate mOfferOrderCrate) {
        this(context, offerCrate);

        // The key "offer_crate" holds the confirmation, not the offer, which sits under "offer".
        // getOfferConfirmCrate reads it.
        putExtra("offer_crate", mOfferOrderConfirmCrate);
        putExtra("offerSelectedRoomPosition", selected_position_id);
        putExtra("offer_order_crate", mOfferOrderCrate);
    }

    public static OfferOrderConfirmCrate getOfferConfirmCrate(Bundle extras) {

        return (OfferOrderConfirmCrate) extras.getParcelable("offer_crate");
    }

    public static int getSelectedRoomPosition(Bundle extras) {

        return extras.getInt("offerSelectedRoomPosition");
    }

    public static OfferCrate getOffer(Bundle extras) {

        return extras.getParcelable("offer");
    }

    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 42);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 42);
    }

    public static void openMainTab(Activity activity) {
        new MainIntent(activity).startShowingBooking(activity);
    }

    public static void openMainOrders(Activity activity) {
        new MainIntent(activity).startShowingPaymentInstruction(activity);
    }

    public static OfferOrderCrate getOfferOrder(Bundle extras){
        return extras.getParcelable("offer_order_crate");
    }
}
