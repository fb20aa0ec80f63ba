/*
 * Shows the filters dialog over the main screen's list, sets rooms, a top price, star classes and
 * a facility, then confirms. The next search has to come back with only the hotel that matches all
 * of them, and its list row has to show the expected figures. The dialog is shown under the tag
 * "filters" so that its window can be found after a short run of the host.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.phone.MainActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Nothing in the app opens the filters screen: it is shown over the list directly. */
    @Test
    public void roomsPriceStarsAndFacilitiesGoWithTheNextSearch() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        assertEquals(3, main.getOfferState().getOffers().items.size());
        // The "filters" tag is what findFragmentByTag uses below.
        FiltersFragment.newInstance(false).show(main.getSupportFragmentManager(), "filters");
        host.run(300);
        View filters = ((FiltersFragment) main.getSupportFragmentManager().findFragmentByTag("filters")).getDialog().getWindow().getDecorView();

        ((Spinner) filters.findViewById(R.id.filters_fragment_room_spinner)).setSelection(1);
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> price = (RangeSeekBar<Integer>) filters.findViewById(R.id.filters_fragment_price_range_slider);
        // Only the upper bound is moved, so the lower bound stays where the dialog put it.
        price.setSelectedMaxValue(60);
        // Each star and facility view is tapped once to toggle it on.
        filters.findViewById(R.id.filters_fragment_hotel_4_star).performClick();
        filters.findViewById(R.id.filters_fragment_hotel_5_star).performClick();
        filters.findViewById(R.id.filters_fragment_facility_gym).performClick();
        filters.findViewById(R.id.filters_fragment_confirm_button).performClick();

        // 4-5 stars with a gym: Riverside and Sukhumvit; up to $60 a night: Riverside only.
        assertTrue(host.runUntil(() -> main.getOfferState().getOffers().items.size() == 1, 5000));
        OfferCrate offer = main.getOfferState().getOffers().items.get(0);
        assertEquals("Riverside Bangkok Hotel", offer.hotel.name);
        // Reads the row texts from the list itself rather than from the offer state, so the
        // adapter's output is checked as well.
        String row = AppHost.texts(main.findViewById(R.id.hotel_list_fragment_recycler_view));
        // The exact sequence of row texts has to follow the hotel name.
        assertTrue(row, row.contains("Riverside Bangkok Hotel") && row.contains("| 1 | 2 | $120 | $113"));
    }
}
