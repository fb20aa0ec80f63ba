/*
 * Shows the offer's display address above a HotelDetailMapFragment for the same offer. onCreate
 * reads the offer from the intent extras, fills the address text and then places the map fragment
 * in its container.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.intent.HotelDetailMapIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class HotelDetailMapActivity extends BaseFragmentActivity {

    private OfferCrate offer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_map_activity);

        offer = HotelDetailMapIntent.getOffer(getIntent().getExtras());
        // The offer must be present, because its location's display address is read just below.
        DebugAssert.assertNotNull(offer);

        setToolbarTitle(getString(R.string.hotel_detail_map_title));

        TextView addressText = (TextView)findViewById(R.id.hotel_map_activity_address_txt);
        addressText.setText(offer.location.address_display);

        GeneralUtils.applyFontTextView(addressText);

        showMapFragment();
    }

    /**
     * The fragment is looked up by its class name tag first, so after recreation the instance the
     * fragment manager restored is reused. Only when none is found is a new one created, with the
     * location button enabled. replace uses the same tag, so the next lookup finds it.
     */
    private void showMapFragment() {

        HotelDetailMapFragment mapFragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        mapFragment = (HotelDetailMapFragment)fragmentManager.findFragmentByTag(HotelDetailMapFragment.class.getName());

        if (mapFragment == null) {
            mapFragment = HotelDetailMapFragment.newInstance(offer, true);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.hotel_map_activity_fragment_container, mapFragment, HotelDetailMapFragment.class.getName());
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.hotel.map");
    }

    public void onSectionSelected(int previouslySelectedSection) {

    }

    @Override
    public String getScreenName() {
        return "Hotel Detail > Map";
    }
}
