/*
 * Tests the booking detail screen opened from the bookings list, whose rows and login come from
 * BookingListFragmentTest's helpers. texts flattens a screen's visible texts for contains checks,
 * and latestDialog runs 100 ms and then insists the newest dialog is a showing AlertDialog. Each
 * test checks both what the screen shows and, where it changes something, what the server store
 * then holds. One test edits the stored order before the screen opens, and another opens the
 * latest booking from a notification.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.common.BookingNotifications;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Anna's bookings, newest first: row 0 is order 2 (in 14 days), row 1 order 1 (past). */
    private BookingActivity openBooking(int row) {
        MainActivity main = BookingListFragmentTest.openMyBookings(host, "anna@example.com", "secret123");
        BookingListFragmentTest.bookingRows(host, main, 2).getChildAt(row).performClick();
        BookingActivity booking = host.runUntilScreen(BookingActivity.class, 5000);
        assertNotNull(host.screens.toString(), booking);
        return booking;
    }

    private static String texts(android.app.Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /**
     * Runs first so a dialog opened by the preceding click is already shown. Any other dialog, or
     * a closed one, fails the assertion.
     */
    private AlertDialog latestDialog() {
        host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.screens.toString(), dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void showsPricesAddressReceiptCallAndChat() {
        BookingActivity booking = openBooking(0);
        // A row's label, value and amount appear joined by " | ".
        assertTrue(texts(booking), texts(booking).contains("Payment | Paid | Total price paid | $300.14"));

        booking.findViewById(R.id.booking_fragment_total_price_container).performClick();
        String breakdown = AppHost.texts(latestDialog().getWindow().getDecorView());
        // The parts add up to the total: 255 + 45.14 = 300.14. Checking "$255 |" with its
        // separator keeps a longer amount from matching.
        assertTrue(breakdown, breakdown.contains("$255 |") && breakdown.contains("$45.14") && breakdown.contains("$300.14"));
        latestDialog().dismiss();

        // Receipt and call both start outside activities, which the screen log records with their
        // action and data.
        booking.findViewById(R.id.booking_fragment_get_recipt_btn).performClick();
        booking.findViewById(R.id.booking_fragment_call_us_btn).performClick();
        host.run(100);
        String outside = host.screens.toString();
        // The receipt opens a VIEW intent on an http URL of the local server.
        assertTrue(outside, outside.contains("act=android.intent.action.VIEW dat=http://127.0.0.1:"));
        assertTrue(outside, outside.contains("act=android.intent.action.DIAL dat=tel:"));

        booking.findViewById(R.id.booking_fragment_chat_btn).performClick();
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.booking_fragment_hotel_address_row).performClick();
        HotelAddressActivity address = host.runUntilScreen(HotelAddressActivity.class, 5000);
        assertNotNull(host.screens.toString(), address);
        assertTrue(texts(address), texts(address).contains("Patong Beach Resort | 101 Thawewong Road, Patong, Phuket"));
    }

    @Test
    public void cancellingShowsTheBookingCancelledInTheList() {
        BookingActivity booking = openBooking(0);
        booking.findViewById(R.id.booking_fragment_cancel_booking_btn).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the status row must read Cancelled and the cancel button must be
        // hidden.
        assertTrue(texts(booking), host.runUntil(() -> texts(booking).contains("Status | Cancelled"), 5000));
        assertEquals(View.GONE, booking.findViewById(R.id.booking_fragment_cancel_booking_btn).getVisibility());

        booking.onBackPressed();
        MainActivity main = host.runUntilScreen(MainActivity.class, 5000);
        // The extra second lets the list refresh from the server before row 0 is opened again.
        host.run(1000);
        BookingListFragmentTest.bookingRows(host, main, 2).getChildAt(0).performClick();
        BookingActivity again = host.runUntilScreen(BookingActivity.class, 5000);
        assertTrue(texts(again), texts(again).contains("Booking number | OB100002 | Status | Cancelled"));
    }

    @Test
    public void aPastBookingOffersNoCancel() {
        // Row 1 is the past booking, which never shows a cancel button.
        BookingActivity booking = openBooking(1);
        assertTrue(texts(booking), texts(booking).contains("OB100001"));
        assertEquals(View.GONE, booking.findViewById(R.id.booking_fragment_cancel_booking_btn).getVisibility());
    }

    @Test
    public void editingTheGuestPhoneSavesItOnTheServer() {
        BookingActivity booking = openBooking(0);
        booking.findViewById(R.id.booking_fragment_mobile_row).performClick();
        AlertDialog dialog = latestDialog();
        EditText input = dialog.findViewById(R.id.text_input_validate_dialog_input_txt);
        input.setText("+66891112222");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> texts(booking).contains("Guest mobile number | +66891112222"), 5000));
        // The orders array is in store order, so index 1 is the booking shown in list row 0.
        JsonObject order = host.server.store().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("+66891112222", order.get("guest_telephone").getAsString());
    }

    @Test
    public void offlineTheLastBookingShowsItsPaymentCountdown() {
        JsonObject order = host.server.store().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        // The store's JSON is changed under its lock before the screen opens. The due time is now
        // in seconds plus 1500, which is 25 minutes.
        synchronized (host.server.store()) {
            order.addProperty("payment_method", "doku");
            order.addProperty("status", "PAYMENT_PENDING");
            order.addProperty("offline_payment_code", "889900112233");
            order.addProperty("offline_payment_due", System.currentTimeMillis() / 1000 + 1500);
        }
        BookingActivity booking = openBooking(0);
        // With no active network, the cancel click brings up the no-connection view, whose
        // last-booking button is pressed next.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        booking.findViewById(R.id.booking_fragment_cancel_booking_btn).performClick();
        host.run(100);
        booking.findViewById(R.id.no_connection_lastbooking_btn).performClick();
        // A new BookingActivity must replace the current one, not just be the same one still on
        // top.
        assertTrue(host.runUntil(() -> host.current() != booking && host.current() instanceof BookingActivity, 5000));
        BookingActivity offline = host.current();
        host.run(1500);
        String texts = texts(offline);
        assertTrue(texts, texts.contains("889900112233"));
        // After 1.5 s the countdown is just under 25:00, for example 1500 - 2 = 1498 s shows as
        // 24:58. 25:xx is allowed in case the count still reads a full 25 minutes.
        assertTrue(texts, texts.matches(".*\\| 2[45]:\\d\\d \\|.*"));
    }

    @Test
    public void theBookingNotificationOpensTheLatestBooking() {
        host.logIn("anna@example.com", "secret123");
        BookingNotifications.showBookingNotification(host.app, "Booking completed", "Patong Beach Resort", "3 nights", "Booked");
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The one notification just shown is the first in the shadow's list.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        try {
            notification.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test, with the cause attached.
            throw new AssertionError(e);
        }
        BookingActivity booking = host.runUntilScreen(BookingActivity.class, 5000);
        assertNotNull(host.screens.toString(), booking);
        // The notification must open the latest booking, OB100002.
        assertTrue(host.runUntil(() -> texts(booking).contains("Booking number | OB100002"), 5000));
    }
}
