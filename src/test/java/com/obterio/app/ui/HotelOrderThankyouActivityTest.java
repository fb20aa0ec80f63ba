/*
 * Checks what follows a card booking on the thank-you screen. The newest order must become the
 * model's last booking. The booking button then asks for a rating, which is stored on the order.
 * The test pays through OrderSteps with the store armed for one card payment, compares the model
 * with the store's last order, then reads the feedback back from the server.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotelOrderThankyouActivityTest {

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
    public void keepsTheBookingAndSendsTheGuestsRating() {
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 1);
        host.server.store().acceptCardPayment(1);
        OrderSteps.pay(host, order);
        HotelOrderThankyouActivity thanks = host.runUntilScreen(HotelOrderThankyouActivity.class, 10000);
        assertNotNull(host.screens.toString(), thanks);
        JsonObject booked = OrderSteps.lastOrder(host);
        // GET users/{uid}/orders: the newest booking becomes the last booking
        host.runUntil(() -> ObteRioModel.getInstance().getLastBooking(host.app) != null, 5000);
        // The booking number held by ObteRioModel must match the one the server stored for this
        // order.
        assertEquals(booked.get("booking_number").getAsString(), ObteRioModel.getInstance().getLastBooking(host.app).booking_number);

        // Showing the booking first opens the experience rating dialog, a MaterialDialog.
        thanks.findViewById(R.id.hotel_order_thankyou_show_booking_btn).performClick();
        host.run(300);
        Dialog rating = ShadowDialog.getLatestDialog();
        // The happy choice is stored as feedback state 3, together with the typed comment, once
        // the positive button is pressed; the app then moves to MainActivity.
        rating.findViewById(R.id.experience_rating_dialog_happy_container).performClick();
        ((EditText) rating.findViewById(R.id.experience_rating_dialog_comment_edt)).setText("Lovely stay");
        ((MaterialDialog) rating).getActionButton(DialogAction.POSITIVE).performClick();

        assertNotNull(host.screens.toString(), host.runUntilScreen(MainActivity.class, 5000));
        JsonObject feedback = OrderSteps.lastOrder(host).getAsJsonObject("feedback");
        assertEquals(3, feedback.get("state").getAsInt());
        assertEquals("Lovely stay", feedback.get("comment").getAsString());
    }
}
