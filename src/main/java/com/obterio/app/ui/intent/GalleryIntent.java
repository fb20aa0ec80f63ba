/*
 * Opens the image gallery for an offer at a chosen image, for a result under request code 9, with
 * a fade transition. The receiving screen reads the offer and the start position back through the
 * static getters.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.GalleryActivity;
import com.obterio.app.ui.common.ActivityTransitions;

public class GalleryIntent extends BaseActivityIntent2 {
    public GalleryIntent(Context context, OfferCrate offerCrate) {
        // Defaults to the first image, position 0, and an empty hotel name.
        this(context, offerCrate, 0, "");
    }
    
    public GalleryIntent(Context context, OfferCrate offerCrate, int initialPosition, String hotelName) {
        super(context, GalleryActivity.class);
        
        putExtra("offer", offerCrate);
        putExtra("initialPosition", initialPosition);
        putExtra("hotelname",hotelName);
    }
    
    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 9);
        // The transition is applied right after the start call, so it animates this launch.
        ActivityTransitions.applyFadeTransition(activity);
    }
    
    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 9);
        ActivityTransitions.applyFadeTransition(fragment.getActivity());
    }
    
    public static OfferCrate getOffer(Bundle extras) {

        final OfferCrate offerCrate = extras.getParcelable("offer");
        DebugAssert.assertNotNull(offerCrate);
        return offerCrate;
    }

    public static int getInitialPosition(Bundle extras) {
        // Returns 0 when the key is missing, which matches the default of the two-argument
        // constructor.
        return extras.getInt("initialPosition");
    }

}
