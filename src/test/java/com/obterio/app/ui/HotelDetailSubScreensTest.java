/*
 * Opens each screen reachable from the Riverside hotel detail and checks what it shows.
 * openFromDetail opens the detail through HotelDetailActivityTest.open, taps one row, waits for
 * the expected screen and returns its joined texts. It also keeps the detail in a field, which the
 * points-of-interest test reads afterwards. The map test reaches into GoogleMap through the
 * reflective helper field to read markers and fire the info-window listener. The gallery test
 * first registers a share target with the shadow package manager. The booking-address test fetches
 * the bookings itself through the app's request queue before starting the booking screen.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obterio.app.AppHost;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.ui.intent.InternalBrowserIntent;
import com.obterio.app.ui.phone.HotelDetailActivity;
import com.obterio.app.ui.phone.HotelDetailActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The screens the hotel detail opens: about, reviews, gallery, facilities, points of interest,
 * map, room info and room selection; and the hotel address a booking opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailSubScreensTest {

    private AppHost host;
    private HotelDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Stores the opened detail in the detail field before tapping, so tests can compare later
     * screens with the detail's offer.
     */
    private String openFromDetail(int rowId, Class<? extends android.app.Activity> screen) {
        detail = HotelDetailActivityTest.open(host, 1, "Riverside Bangkok Hotel");
        detail.findViewById(rowId).performClick();
        // On a timeout, the failure message lists the screens the host recorded.
        assertNotNull(host.screens.toString(), host.runUntilScreen(screen, 5000));
        // Gives the new screen time to lay out its content before the texts are read.
        host.run(300);
        return AppHost.texts(host.current().getWindow().getDecorView());
    }

    @Test
    public void aboutShowsTheHotelDescription() {
        openFromDetail(R.id.layout_hotel_detail_overview_about_hotel_clickview, AboutHotelActivity.class);
        // The description can arrive after the screen opens, so the test polls for it.
        assertTrue(host.runUntil(() -> AppHost.texts(host.current().getWindow().getDecorView())
                .contains("A 1930s warehouse turned into a hotel on the river bank."), 5000));
    }

    @Test
    public void reviewsShowTheScoreAndOneRowPerCategory() {
        openFromDetail(R.id.hotel_detail_activity_comment, ReviewActivity.class);
        ReviewActivity reviews = host.current();
        // Category rows are added once the reviews have loaded; until then the container is empty.
        assertTrue(host.runUntil(() -> reviews.progressContainer.getChildCount() > 0, 5000));
        assertEquals("8.8", reviews.scoreText.getText().toString());
        assertEquals("Based on 3 reviews", reviews.totalReviewsText.getText().toString());
        // One progress row for each of the three review categories, and one comment row for each
        // of the three reviews.
        assertEquals(3, reviews.progressContainer.getChildCount());
        assertEquals(3, reviews.commentsContainer.getChildCount());
        String texts = AppHost.texts(reviews.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Cleanliness | 9.0") && texts.contains("Tom: Good breakfast, the boat is handy."));
    }

    @Test
    public void galleryOpensAtTheTappedPhotoAndSharesIt() {
        // A messaging app that takes shared text.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        // Registers the chat activity and, below, an ACTION_SEND filter for text/plain. This lets
        // the shadow package manager resolve a share target.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // addDataType declares a checked exception; it is rethrown unchecked, so the test method
        // needs no throws clause.
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(chat, filter);

        detail = HotelDetailActivityTest.open(host, 1, "Riverside Bangkok Hotel");
        ViewPager header = (ViewPager) detail.findViewById(R.id.layout_header_hotel_detail_gallery);
        // false switches to the second photo without animating, so the scroll offset is final at
        // once.
        header.setCurrentItem(1, false);
        host.run(100);
        View page = null;
        // Children of a ViewPager are not ordered by page, so the page on screen is the child
        // whose left edge equals the pager's scroll offset.
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).getLeft() == header.getScrollX()) {
                page = header.getChildAt(i);
            }
        }
        page.performClick();
        GalleryActivity gallery = host.runUntilScreen(GalleryActivity.class, 5000);
        assertNotNull(host.screens.toString(), gallery);
        host.run(200);
        // The gallery opens at the tapped photo, index 1.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.hotel_detail_gallery_activity_vp)).getCurrentItem());
        // The label is the one-based position over the photo count: index 1 of 3 shows "2/3".
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.hotel_detail_gallery_activity_page_txt)).getText().toString());

        gallery.findViewById(R.id.hotel_detail_gallery_share_button).performClick();
        // Peeking reads the started intent without taking it off the shadow's queue.
        Intent chooser = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected image URL is the apiBaseURL with "/api/" replaced by
        // "/images/riverside-2.png", the second photo.
        assertEquals("Photos of Riverside Bangkok Hotel, Bangkok: " + host.server.baseUrls().get("apiBaseURL")
                .replace("/api/", "/images/riverside-2.png"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facilitiesListTheAvailableAmenities() {
        String texts = openFromDetail(R.id.hotel_detail_activity_facilities_frame, FacilitiesDetailActivity.class);
        // Each amenity is a bullet followed by a tab, and the screen's texts begin with the
        // heading.
        assertTrue(texts, texts.startsWith("Amenities | •\tFree WiFi | •\tSwimming pool | •\tBreakfast | •\tFitness centre"));
    }

    @Test
    public void pointsOfInterestListAndOpenTheirPage() {
        String texts = openFromDetail(R.id.hotel_detail_activity_poi_clickview, POIDetailActivity.class);
        assertTrue(texts, texts.contains("Saphan Taksin pier | 5 minutes on foot") && texts.contains("Asiatique | Free shuttle boat"));

        // Tapping the first item's link opens the in-app browser.
        POIDetailActivity list = host.current();
        list.findViewById(R.id.hotel_detail_overview_item_link).performClick();
        BrowserActivity browser = host.runUntilScreen(BrowserActivity.class, 5000);
        assertNotNull(host.screens.toString(), browser);
        // The browser's URL must be the first point of interest's detail_url from the detail
        // screen's offer.
        assertEquals(detail.getOffer().points_of_interest.data.get(0).detail_url,
                InternalBrowserIntent.getUrl(browser.getIntent().getExtras()));
    }

    @Test
    public void mapShowsTheHotelAndItsPointsOfInterestWithTheirOptions() throws Exception {
        String texts = openFromDetail(R.id.hotel_detail_activity_mapview_hover, HotelDetailMapActivity.class);
        assertTrue(texts, texts.contains("23 Charoen Krung Road, Bang Rak, Bangkok"));
        HotelDetailMapActivity mapScreen = host.current();
        HotelDetailMapFragment fragment = (HotelDetailMapFragment) mapScreen.getSupportFragmentManager()
                .findFragmentByTag(HotelDetailMapFragment.class.getName());
        // The GoogleMap here exposes no marker list, so its private "markers" field is read
        // through the helper.
        GoogleMap map = fragment.getMap();
        @SuppressWarnings("unchecked")
        List<Marker> markers = (List<Marker>) field(map, "markers");
        // Three markers: the hotel first, then the points of interest, with Asiatique last.
        assertEquals(3, markers.size());
        assertEquals("Riverside Bangkok Hotel", markers.get(0).getTitle());
        assertEquals("Asiatique", markers.get(2).getTitle());

        // The user taps the info window of a point of interest, then "Call hotel".
        ((GoogleMap.OnInfoWindowClickListener) field(map, "onInfoWindowClickListener")).onInfoWindowClick(markers.get(2));
        // The options list is the newest dialog, opened by the info-window click.
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Get directions, Call hotel, Website]", options.getItems().toString());
        // Lets the dialog's list lay out its rows before a row is tapped.
        host.run(100);
        // Row 1 is "Call hotel" in the item order asserted just above.
        options.getRecyclerView().getChildAt(1).performClick();
        Intent dial = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the hotel's phone number as a tel: URI.
        assertEquals("tel:+66 2 555 0199", dial.getDataString());
    }

    @Test
    public void addressOfABookingShowsHotelAndAddress() {
        // Signs in and loads settings without starting any screen, then requests the bookings
        // directly.
        host.logIn("anna@example.com", "secret123");
        host.loadSettings();
        final BookingListCrate[] bookings = new BookingListCrate[1];
        // The listener stores the result in a one-element array because a lambda can only write
        // through an effectively final reference. Errors are ignored, so a failed request shows up
        // as a timeout.
        ObteRioApplication.getRequestQueue().add(ObteRioModel.getInstance().getRequestFactory().createUserBookingsRequest(host.app,
                crate -> bookings[0] = crate, error -> { }, new com.obterio.app.api.request.BaseJsonRequest.RequestOptions() { }));
        assertTrue(host.runUntil(() -> bookings[0] != null, 5000));
        BookingCrate booking = bookings[0].bookings.get(0);
        // Starts the booking screen for the first booking returned.
        host.start(new BookingIntent(host.app, booking, false, false));
        host.current().findViewById(R.id.booking_fragment_hotel_address_row).performClick();
        HotelAddressActivity address = host.runUntilScreen(HotelAddressActivity.class, 5000);
        assertNotNull(host.screens.toString(), address);
        assertEquals(booking.hotel.name, ((TextView) address.findViewById(R.id.hotel_address_activity_name_txt)).getText().toString());
        // startsWith allows the address text to go on after the booking's address.
        assertTrue(((TextView) address.findViewById(R.id.hotel_address_activity_address_txt)).getText().toString()
                .startsWith(booking.location.address));
    }

    @Test
    public void roomInfoListsTheRoomTypes() {
        String texts = openFromDetail(R.id.layout_hotel_detail_overview_room_info, RoomInfoActivity.class);
        // The texts begin with the first room type and its details, followed by the second type's
        // name.
        assertTrue(texts, texts.startsWith("Superior Double | 24 m² Double bed City view Breakfast included | Deluxe River View | "));
    }

    @Test
    public void roomSelectionBooksTheChosenRoom() {
        detail = HotelDetailActivityTest.open(host, 1, "Riverside Bangkok Hotel");
        // Nothing in the app starts this screen; it is opened with the offer it reads.
        host.start(new Intent(detail, RoomSelectionActivity.class).putExtra("offerCrate", detail.getOffer()));
        // Lets the room list lay out before its texts are read.
        host.run(300);
        RoomSelectionActivity rooms = host.current();
        String texts = AppHost.texts(rooms.getWindow().getDecorView());
        // The first room type is shown first, with its remaining rooms.
        assertTrue(texts, texts.startsWith("Superior Double | Rooms left: 6"));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) rooms.findViewById(R.id.room_selection_activity_recycler_view);
        // The user swipes to the second room type and selects it.
        list.scrollToPosition(1);
        host.run(100);
        // After scrolling, child indexes no longer match adapter positions, so the row is found by
        // its room name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.room_name_tv);
            if (name != null && name.getText().toString().equals("Deluxe River View")) {
                list.getChildAt(i).findViewById(R.id.room_select_btn).performClick();
            }
        }
        // From midnight to four the stay is last night's, and the user confirms booking for tonight.
        if (TimeUtils.isLateNight()) {
            // OrderSteps.answerAlert presses the positive button of the alert that isLateNight
            // brings up.
            OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE);
        }
        HotelOrderActivity order = host.runUntilScreen(HotelOrderActivity.class, 5000);
        assertNotNull(host.screens.toString(), order);
        // The order screen gets adapter position 1, the second room type.
        assertEquals(1, HotelOrderIntent.getSelectedRoomPosition(order.getIntent().getExtras()));
    }

    /**
     * Looks only at fields declared by the owner's runtime class, not its superclasses. It throws
     * NoSuchFieldException when the name is absent and makes a private field readable.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
