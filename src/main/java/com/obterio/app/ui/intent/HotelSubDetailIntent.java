/*
 * Shared base for hotel sub-detail screens such as the facilities and about screens, started for a
 * result under request code 48. Subclasses put the offer under "offer", and the screen reads it
 * with getOffer.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.offer.OfferCrate;

public class HotelSubDetailIntent extends BaseActivityIntent2 {
    public HotelSubDetailIntent(Context context, Class<?> activityClass) {
        super(context, activityClass);
    }

    @Override
    public void start(Activity activity) {
        activity.startActivityForResult(this, 48);
    }

    @Override
    public void start(Fragment fragment) {
        fragment.startActivityForResult(this, 48);
    }

    public static OfferCrate getOffer(Bundle extras) {

        // The value is cast to OfferCrate, so a value of another type under "offer" throws
        // ClassCastException.
        final OfferCrate offerCrate = (OfferCrate) extras.get("offer");
        DebugAssert.assertNotNull(offerCrate);
        return offerCrate;
    }


}
