/*
 * Drives the main activity's search screen under Robolectric, signed in through AppHost, and
 * checks which hotels end up in the activity's offer state. Each test gets a fresh host and
 * activity from setUp, and tearDown stops that host. The search helper opens search from the menu,
 * types into the toolbar's SearchView and waits for the result rows. hotels turns the current
 * offers into a list string that the tests compare with literal names. openSearch has to run
 * before any search view or result container is looked up.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.launchAs("anna@example.com", "secret123");
    }

    @After
    public void tearDown() {
        // Each test creates its own AppHost in setUp, so the host it started is stopped here.
        host.stop();
    }

    @Test
    public void placeFoundByNameAndThenFromRecentSearchesIsSearched() {
        // Two rows are expected: the place row first, with its hotel count, then the matching
        // hotel row.
        List<View> results = search("Sukh", 2);
        assertEquals("Sukhumvit, Bangkok, Thailand | 1 hotels", AppHost.texts(results.get(0)));
        assertEquals("Sukhumvit Sky Suites | Bangkok, Thailand", AppHost.texts(results.get(1)));
        // Clicking the place row searches that place; the wait passes only once the offers are
        // exactly that one hotel. The toolbar then has to show the place name.
        results.get(0).performClick();
        assertTrue(host.runUntil(() -> hotels().equals("[Sukhumvit Sky Suites]"), 5000));
        assertTrue(AppHost.texts(main.findViewById(R.id.toolbar)).contains("Sukhumvit, Bangkok, Thailand"));

        // A second place search, so the earlier Sukhumvit search sits behind it in the recent
        // list.
        search("Phuket", 1).get(0).performClick();
        assertTrue(host.runUntil(() -> hotels().equals("[Patong Beach Resort]"), 5000));

        // From the recent searches, the place's area is looked up first (GET place/{id}/).
        openSearch();
        // The child at index 1 is checked on the next line to be the earlier Sukhumvit search.
        View recent = ((ViewGroup) main.findViewById(R.id.search_fragment_recent_container)).getChildAt(1);
        assertEquals("Sukhumvit, Bangkok, Thailand", AppHost.texts(recent));
        recent.performClick();
        assertTrue(host.runUntil(() -> hotels().equals("[Sukhumvit Sky Suites]"), 5000));
        assertNotNull(SearchPreferences.getInstance().getSearchConfig().googlePlaceDetailsCrate);

        // 3 places and 6 hotels: the hotels left after the places still show.
        search("ng", 9);
    }

    @Test
    public void currentLocationSearchesNearTheDevice() {
        // Grants fine location on the application shadow and feeds a GPS fix near Patong, stamped
        // with the current time, to the location manager.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location patong = new Location(LocationManager.GPS_PROVIDER);
        patong.setLatitude(7.8966);
        patong.setLongitude(98.2968);
        patong.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(patong);

        openSearch();
        main.findViewById(R.id.search_fragment_current_location).performClick();
        assertTrue(host.runUntil(() -> hotels().equals("[Patong Beach Resort]"), 5000));
        String shown = AppHost.texts(main.getWindow().getDecorView());
        // The whole window text is passed as the failure message, so a failing run shows what was
        // on screen.
        assertTrue(shown, shown.contains("Near me") && shown.contains("You are here"));
    }

    private void openSearch() {
        shadowOf(main).clickMenuItem(R.id.menu_search);
        // Lets the host run for 200 after the menu click, so the search screen is built before
        // callers look up its views.
        host.run(200);
    }

    /** Types the text into the search box; the result rows, once there are as many as expected. */
    private List<View> search(String text, final int expected) {
        openSearch();
        // Passing false only sets the text, without submitting it; results must come from typing
        // alone.
        searchView(main.findViewById(R.id.toolbar)).setQuery(text, false);
        final ViewGroup items = (ViewGroup) main.findViewById(R.id.search_fragment_items_container);
        // Rows are collected only once the count equals expected exactly, so too many or too few
        // rows make the wait fail.
        assertTrue(host.runUntil(() -> items.getChildCount() == expected, 5000));
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < items.getChildCount(); i++) {
            rows.add(items.getChildAt(i));
        }
        return rows;
    }

    private String hotels() {
        List<String> names = new ArrayList<String>();
        // Before any offers load, this yields "[]"; one hotel yields, for example, "[Patong Beach
        // Resort]".
        if (main.getOfferState().getOffers() != null) {
            for (OfferCrate offer : main.getOfferState().getOffers().items) {
                names.add(offer.hotel.name);
            }
        }
        return names.toString();
    }

    /**
     * Walks the view tree depth first and returns the first SearchView it meets, or null if the
     * tree has none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
