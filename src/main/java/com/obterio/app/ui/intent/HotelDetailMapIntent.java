/*
 * Opens the hotel map for an offer under request code 8, the same code HotelDetailIntent uses, and
 * plays an unzoom transition on the launching activity. The receiving screen reads the offer back
 * with getOffer.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.HotelDetailMapActivity;
import com.obterio.app.ui.common.ActivityTransitions;

public class HotelDetailMapIntent extends BaseActivityIntent2 {
    
    
    public HotelDetailMapIntent(Context context, OfferCrate offerCrate) {
        super(context, HotelDetailMapActivity.class);
        
        putExtra("offer", offerCrate);
    }
    
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 8);
        ActivityTransitions.applyUnzoomTransition(activity);
    }
    
    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 8);
        // The transition is applied to the fragment's host activity, since the transition call
        // takes an activity.
        ActivityTransitions.applyUnzoomTransition(fragment.getActivity());
    }
    
    public static OfferCrate getOffer(Bundle extras) {
        final OfferCrate offerCrate = (OfferCrate) extras.get("offer");
        DebugAssert.assertNotNull(offerCrate);
        return offerCrate;
    }
}
