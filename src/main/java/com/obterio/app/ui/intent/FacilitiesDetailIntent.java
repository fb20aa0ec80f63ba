/*
 * Builds the launch intent for the facilities screen and puts the offer under "offer", which
 * HotelSubDetailIntent.getOffer reads back.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.FacilitiesDetailActivity;

public class FacilitiesDetailIntent extends HotelSubDetailIntent {
    public FacilitiesDetailIntent(Context context, OfferCrate offerCrate) {
        super(context, FacilitiesDetailActivity.class);
        
        putExtra("offer", offerCrate);
    }
}
