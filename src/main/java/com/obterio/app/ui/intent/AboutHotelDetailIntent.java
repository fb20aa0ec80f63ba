/*
 * Builds the launch intent for the about-hotel screen and puts the offer under the "offer" key,
 * which HotelSubDetailIntent.getOffer reads back.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.AboutHotelActivity;

public class AboutHotelDetailIntent extends HotelSubDetailIntent {
    public AboutHotelDetailIntent(Context context, OfferCrate offerCrate) {
        super(context, AboutHotelActivity.class);
        
        putExtra("offer", offerCrate);
    }
}
