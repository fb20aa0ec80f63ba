/*
 * Base screen for hotel detail sub-pages: it restores the offer from saved state or from the
 * intent, pulls the additional infos and points of interest from it, and finds the container that
 * subclasses fill with content. The offer is written back on save so a recreated screen keeps it,
 * and finishing plays a slide-out transition.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.AdditionInfosCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.PointsOfInterestCrate;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.intent.HotelSubDetailIntent;

public abstract class HotelSubDetailActivity extends BaseFragmentActivity {

    protected OfferCrate offerCrate;
    protected AdditionInfosCrate additionalInfos;
    protected PointsOfInterestCrate pointsOfInterest = null;
    protected LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hotel_subdetail_activity);

        // Any exception while reading the offer is sent to CrashReporter and the fields stay null,
        // so subclasses must tolerate a null offerCrate.
        try {

            Bundle intentExtra = getIntent().getExtras();
            // Saved state wins over the intent, so a recreated screen uses the offer stored under
            // "offerCrate" in onSaveInstanceState.
            if (savedInstanceState != null) {
                offerCrate = savedInstanceState.getParcelable("offerCrate");
            } else {
                offerCrate = HotelSubDetailIntent.getOffer(intentExtra);
            }

            additionalInfos = offerCrate != null ? offerCrate.additional_infos : null;
            pointsOfInterest = offerCrate != null ? offerCrate.points_of_interest : null;
        } catch (Exception exe) {
            CrashReporter.logException(exe);
        }

        container = (LinearLayout)findViewById(R.id.hotel_subdetail_activity_container);

        DebugAssert.assertNotNull(container);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after finish so it replaces the default closing
        // transition.
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreate.
        outState.putParcelable("offerCrate", offerCrate);
    }
}
