/*
 * Opens POIDetailActivity through HotelSubDetailIntent, passing the offer as the "offer" extra for
 * the detail screen.
 */
package com.obterio.app.ui.intent;

import android.content.Context;

import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.POIDetailActivity;

public class POIDetailIntent extends HotelSubDetailIntent {

    public POIDetailIntent(Context context, OfferCrate offer) {
        super(context, POIDetailActivity.class);
        putExtra("offer", offer);
    }

}
