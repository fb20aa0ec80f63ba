/*
 * Drives the bookings entry of the main screen's drawer inside a Robolectric-run AppHost. Each
 * test signs in as a seeded user and opens the list with openMyBookings, then waits for the rows
 * with bookingRows before checking texts or tapping. One user has two bookings, and tapping the
 * second one opens the booking screen. The other user has none, and the empty view's label
 * switches the main screen to the hotel list. Every test gets its own host, and the host is
 * stopped afterwards.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingListFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host per test keeps the sign-in and screens of one test out of the next.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Runs even when a test's assertion fails, so the host is always stopped.
        host.stop();
    }

    /** Signs in, opens the main screen and picks "My bookings" in the drawer. */
    static MainActivity openMyBookings(AppHost host, String email, String password) {
        // The user is signed in before the main screen is started, so the screen opens for that
        // user.
        host.logIn(email, password);
        MainActivity main = host.start(new MainIntent(host.app));
        // Drawer index 1 is the bookings entry; HotelListFragmentTest goes back to the hotel list
        // with index 0.
        main.selectDrawerItem(1);
        return main;
    }

    /**
     * Polls until the list exists and has exactly count laid-out children, failing with the screen
     * history otherwise. It then looks the list up again because the lambda's local is not visible
     * here.
     */
    static RecyclerView bookingRows(AppHost host, MainActivity main, int count) {
        assertTrue(host.screens.toString(), host.runUntil(() -> {
            RecyclerView list = main.findViewById(R.id.booking_list_fragment_recyclerview);
            return list != null && list.getChildCount() == count;
        }, 10000));
        return main.findViewById(R.id.booking_list_fragment_recyclerview);
    }

    @Test
    public void listsTheBookingsAndOpensOne() {
        MainActivity main = openMyBookings(host, "anna@example.com", "secret123");
        RecyclerView list = bookingRows(host, main, 2);
        // Row texts are joined with " | ", so the first row must show the hotel and its location
        // side by side.
        assertTrue(AppHost.texts(list), AppHost.texts(list.getChildAt(0)).contains("Patong Beach Resort | Phuket, Thailand"));

        list.getChildAt(1).performClick();
        // The assertNotNull below catches a booking screen that never appeared within the limit.
        BookingActivity booking = host.runUntilScreen(BookingActivity.class, 5000);
        assertNotNull(host.screens.toString(), booking);
        String texts = AppHost.texts(booking.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Booking number | OB100001 | Status | Confirmed"));
    }

    @Test
    public void withoutBookingsTheEmptyViewLeadsToTheHotelList() {
        MainActivity main = openMyBookings(host, "budi@example.com", "rahasia99");
        // The empty container may not exist until the bookings request has come back, so the test
        // polls for it.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.booking_empty_container) != null, 10000));
        View empty = main.findViewById(R.id.booking_empty_container);
        assertEquals(View.VISIBLE, empty.getVisibility());

        main.findViewById(R.id.booking_empty_info_lbl).performClick();
        // A short run lets the fragment transaction started by the label finish before the checks.
        host.run(200);
        // The hotel list fragment is looked up by a tag made from its class's toString().
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HotelListFragment.class.toString()).isAdded());
        // The bookings list is gone from the hierarchy, not just hidden.
        assertTrue(main.findViewById(R.id.booking_list_fragment_recyclerview) == null);
    }
}
