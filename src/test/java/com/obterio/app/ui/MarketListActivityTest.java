/*
 * Follows the city picker opened from the main screen's title through the country list, a
 * country's cities and their hotel counts, and back to the hotel list. The test opens the last
 * country and reads its first city's count. It then picks the second city and follows the offers
 * button back to MainActivity, whose list and title must now show that city.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketListActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void cityPickedFromTheSettingsCountriesIsSearchedInTheList() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        main.findViewById(R.id.action_bar_title_container).performClick();
        MarketListActivity market = host.runUntilScreen(MarketListActivity.class, 3000);
        assertNotNull(host.screens.toString(), market);
        host.run(300);
        RecyclerView countries = (RecyclerView) market.findViewById(R.id.market_list_fragment_recycler_view);
        // Texts are joined with ' | ', so the list must end with these two countries; on failure
        // the message shows the whole list.
        assertTrue(AppHost.texts(countries), AppHost.texts(countries).endsWith("Thailand | Indonesia"));

        // The last adapter position is Indonesia, taken from the layout manager because the row is
        // already laid out.
        View indonesia = countries.getLayoutManager().findViewByPosition(countries.getAdapter().getItemCount() - 1);
        indonesia.performClick();
        // The opened country's first active city is searched at once, then the user picks another.
        final View offers = indonesia.findViewById(R.id.market_list_item_offers_btn);
        // The wait needs the button shown and holding the 2 hotels counted for Jakarta.
        assertTrue(host.runUntil(() -> offers.isShown() && AppHost.texts(offers).equals("2 hotels"), 5000));
        ViewGroup cities = (ViewGroup) indonesia.findViewById(R.id.market_list_item_cities);
        assertEquals("Jakarta | Bali", AppHost.texts(cities));
        // Child 1 is Bali; picking it runs the search again, and the count drops to 1, written as
        // 1 hotels.
        cities.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> AppHost.texts(offers).equals("1 hotels"), 5000));

        // The offers button returns to the same MainActivity, whose hotel list and title switch to
        // Bali.
        offers.performClick();
        assertNotNull(host.runUntilScreen(MainActivity.class, 3000));
        assertTrue(host.runUntil(() -> AppHost.texts(main.findViewById(R.id.hotel_list_fragment_recycler_view))
                .contains("Ubud Rice Terrace Villas"), 5000));
        assertEquals("Bali", AppHost.texts(main.findViewById(R.id.action_bar_title)));
    }
}
