/*
 * Tests the hotel detail screen without going through the search. open starts the screen from a
 * HotelDetailIntent and waits until it has its offer; it is public static so other tests can reuse
 * it. One test checks the shown offer, the review bar and the map fallback, and that Book passes
 * the same offer order on to the order screen. The other checks that a hotel without reviews hides
 * the review block.
 */
package com.obterio.app.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.HotelDetailMapFragment;
import com.obterio.app.ui.HotelOrderActivity;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.ui.intent.HotelOrderIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens a hotel by id, as the search box does, and waits until its offer is shown. */
    public static HotelDetailActivity open(AppHost host, int hotelId, String hotelName) {
        // Settings are loaded first because the screen is started directly, without the splash
        // that otherwise fetches them.
        host.loadSettings();
        host.start(new HotelDetailIntent(host.app, hotelId, hotelName));
        // Both conditions must hold: an earlier screen may still be current, and the detail screen
        // has little to show until getOffer is set.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.current() instanceof HotelDetailActivity
                && ((HotelDetailActivity) host.current()).getOffer() != null, 10000));
        // Extra run time lets the views fill from the offer.
        host.run(200);
        return host.current();
    }

    @Test
    public void showsTheOfferAndBooksIt() {
        // Only this test signs in; the second test opens a hotel while signed out.
        host.logIn("anna@example.com", "secret123");
        HotelDetailActivity detail = open(host, 1, "Riverside Bangkok Hotel");

        String texts = AppHost.texts(detail.getWindow().getDecorView());
        for (String shown : new String[]{"Riverside Bangkok Hotel", "Superior Double", "Free WiFi", "Asiatique",
                "\"Lovely view of the river and very friendly staff.\" Mia", "3 reviews", "Book now"}) {
            assertTrue(texts, texts.contains(shown));
        }
        // The review bar shows the 8.8 of 10 as 88 of 100.
        assertEquals(88, ((ProgressBar) detail.findViewById(R.id.hotel_detail_activity_comment_progress)
                .findViewById(R.id.loading_progress_bar)).getProgress());
        assertTrue(detail.findViewById(R.id.layout_hotel_action_panel_book).isEnabled());
        // No Play services on this host: the static map image stands in for the map fragment.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.hotel_detail_activity_mapview).getVisibility());
        // No map fragment is added under its class-name tag.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag(HotelDetailMapFragment.class.getName()));

        // The price request answers before the user taps Book; the order screen gets its order.
        assertTrue(host.runUntil(() -> detail.offerOrder != null, 10000));
        detail.findViewById(R.id.layout_hotel_action_panel_book).performClick();
        HotelOrderActivity order = host.runUntilScreen(HotelOrderActivity.class, 10000);
        assertNotNull(host.screens.toString(), order);
        // Only offer_id is compared, between the detail screen's order and the one read back from
        // the order screen's intent extras.
        assertEquals(detail.offerOrder.offer_id, HotelOrderIntent.getOfferOrder(order.getIntent().getExtras()).offer_id);
    }

    @Test
    public void hotelWithoutReviewsHidesTheReviewBlock() {
        HotelDetailActivity detail = open(host, 7, "Kemang Stay");

        assertEquals(View.GONE, detail.findViewById(R.id.hotel_detail_activity_comment).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.hotel_detail_activity_poi_title).getVisibility());
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        // Checking for "review" also rules out a count such as "3 reviews".
        assertTrue(texts, texts.contains("Kemang Stay") && texts.contains("Book now") && !texts.contains("review"));
    }
}
