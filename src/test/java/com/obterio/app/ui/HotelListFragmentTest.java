/*
 * Checks the hotel list that launchAs opens with the first search's hotels. The list loads page by
 * page with the store's page size set to 2. When offline, it shows a no-connection view whose
 * retry button reloads the hotels. A nearby search from a simulated location with no hotels shows
 * the empty view. Connectivity, permissions and location are all faked through Robolectric
 * shadows.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelListFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The splash searched the settings' city (Bangkok, 3 hotels); the list pages through them. */
    @Test
    public void cityHotelsShowWithPricesPageByPage() {
        // A page size of 2 means the first page holds two of the three hotels, so a second request
        // is needed.
        host.server.store().setPageSize(2);
        MainActivity main = host.launchAs("anna@example.com", "secret123");
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.hotel_list_fragment_recycler_view);
        String shown = AppHost.texts(list);
        assertTrue(shown, shown.contains("Sukhumvit Sky Suites | 9.2 | 1 | 1 | $140 | $112"));
        // Only the first page has loaded: two offers.
        assertEquals(2, main.getOfferState().getOffers().items.size());
        // Position 2, the slot after the loaded rows, has view type 2.
        assertEquals(2, list.getAdapter().getItemViewType(2));

        // Scrolling to that slot makes the list ask for the next page.
        list.scrollToPosition(2);
        assertTrue(host.runUntil(() -> main.getOfferState().getOffers().items.size() == 3, 5000));
        // Lets the adapter rebind after the third offer arrives.
        host.run(100);
        assertEquals(3, main.getOfferState().getOffers().items.get(2).hotel.hotel_id);
        // With all three loaded, the slot after them at position 3 has view type 3.
        assertEquals(3, list.getAdapter().getItemViewType(3));
    }

    @Test
    public void offlineTheListShowsNoConnectionAndTryAgainLoadsTheHotels() {
        MainActivity main = host.launchAs("anna@example.com", "secret123");
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Switching to the bookings entry and back recreates the hotel list while offline.
        main.selectDrawerItem(1);
        host.run(200);
        main.selectDrawerItem(0);
        host.run(200);
        // Searches the whole root view, because the message is not inside the button.
        assertTrue(AppHost.texts(main.findViewById(R.id.no_connection_reload_btn).getRootView()).contains("Cannot reach the server"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.no_connection_reload_btn).performClick();
        // Passes only when the retry view is hidden and the list shows a hotel again.
        assertTrue(host.runUntil(() -> !main.findViewById(R.id.no_connection_reload_btn).isShown()
                && AppHost.texts(main.findViewById(R.id.hotel_list_fragment_recycler_view)).contains("Sukhumvit Sky Suites"), 5000));
    }

    @Test
    public void nearbySearchWithNoHotelsShowsTheEmptyView() {
        MainActivity main = host.launchAs("anna@example.com", "secret123");
        // Location permission is granted before the search asks for the current location.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location chiangRai = new Location(LocationManager.GPS_PROVIDER);
        chiangRai.setLatitude(19.91);
        chiangRai.setLongitude(99.84);
        // The fix is stamped with the current time.
        chiangRai.setTime(System.currentTimeMillis());
        // The shadow location manager hands the simulated fix to the app.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(chiangRai);

        shadowOf(main).clickMenuItem(R.id.menu_search);
        // Lets the search fragment open before its current-location row is tapped.
        host.run(200);
        main.findViewById(R.id.search_fragment_current_location).performClick();
        // The no-hotel layout may not exist until the search returns, so both its presence and its
        // visibility are polled.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.layout_no_hotel_screen_layout) != null
                && main.findViewById(R.id.layout_no_hotel_screen_layout).isShown(), 5000));
        assertEquals(main.getString(R.string.label_no_offers_message_4),
                AppHost.texts(main.findViewById(R.id.layout_no_hotel_screen_layout)));
        // The empty view goes with an empty offer list, not one left over from the first search.
        assertEquals(0, main.getOfferState().getOffers().items.size());
    }
}
