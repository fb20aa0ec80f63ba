/*
 * Switches the main screen from the hotel list to the map with the toolbar's screen control, then
 * waits for the map to pin the three hotels of the first search. Tapping the Riverside pin has to
 * fill the card below the map with that hotel's name, score and prices. The map is reached through
 * MapView.getMapAsync, and the marker is found by its latitude.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelListMapFragmentTest {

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
    public void mapPinsTheSearchsHotelsAndAPinShowsItsOffer() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        main.findViewById(R.id.action_bar_with_offer_control_screen_container).performClick();
        // Lets the fragment replacement finish before the container is checked.
        host.run(300);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof HotelListMapFragment);

        // The callback stores the map in a one-element array because the anonymous class can only
        // reach effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Markers are added after the map is ready and the offers are bound, so the test polls for
        // all three.
        assertTrue(host.runUntil(() -> map[0] != null && map[0].getMarkers().size() == 3, 5000));
        Marker riverside = null;
        for (Marker marker : map[0].getMarkers()) {
            // Riverside is identified by the exact latitude 13.7245, compared as a double.
            if (marker.getPosition().latitude == 13.7245) {
                riverside = marker;
            }
        }
        // Simulates a tap on the pin.
        map[0].click(riverside);
        // The card fills asynchronously, so the test polls for its first text.
        assertTrue(host.runUntil(() -> AppHost.texts(main.findViewById(R.id.hotel_list_map_fragment_item_hotel))
                .startsWith("Riverside Bangkok Hotel"), 5000));
        // The card's full texts, joined with " | ": name, score and two prices.
        assertEquals("Riverside Bangkok Hotel | 8.8 | $60 | $57",
                AppHost.texts(main.findViewById(R.id.hotel_list_map_fragment_item_hotel)));
    }
}
