/*
 * Drives the hotel checkout screen under Robolectric against the server held by AppHost, one fresh
 * host per test. Each test signs in and opens an order for an offer, often through OrderSteps. It
 * may then change the voucher, payment method or loyalty programme before paying. It then reads
 * both the screens and the server's store: the saved order's fields, the user's vouchers and
 * points, and the rooms left. The card processor, PayPal and LINE Pay are played by arming the
 * store before payment and by handing the app the answer each provider gives.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.ui.dialog.PaymentMethodDialog;
import com.obterio.app.ui.dialog.VoucherSelectorDialog;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.ui.phone.HotelDetailActivity;
import com.obterio.app.ui.phone.HotelDetailActivityTest;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class HotelOrderActivityTest {

    /**
     * Built in setUp and stopped in tearDown, so each test starts from a host of its own.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the amount left to charge after credit, as opposed to OrderSteps.total, which is the
     * price before it; with the default $10 voucher a $56.50 total shows $46.50 here.
     */
    private static String charged(HotelOrderActivity order) {
        return ((TextView) order.findViewById(R.id.hotel_order_activity_total_to_charged_txt)).getText().toString();
    }

    /** Picks a row in the payment method dialog and saves it (POST users/{uid}); the order reloads. */
    private void choosePaymentMethod(HotelOrderActivity order, int row) {
        order.findViewById(R.id.hotel_order_activity_payment_item).performClick();
        // Gives the dialog half a second to open so that OrderSteps.dialog can find it.
        host.run(500);
        View dialog = OrderSteps.dialog(order, PaymentMethodDialog.class);
        OrderSteps.tapRow(dialog.findViewById(R.id.payment_method_payment_list), row);
        dialog.findViewById(R.id.payment_method_activity_ok_btn).performClick();
        // The dialog closing marks the save as done; the extra second after it lets the order
        // reload with the new method before the caller pays.
        host.runUntil(() -> OrderSteps.dialog(order, PaymentMethodDialog.class) == null, 5000);
        host.run(1000);
    }

    @Test
    public void booksFromTheHotelDetailAndPaysWithTheCardOnFile() {
        host.logIn("anna@example.com", "secret123");
        HotelDetailActivity detail = HotelDetailActivityTest.open(host, 1, "Riverside Bangkok Hotel");
        detail.findViewById(R.id.layout_hotel_action_panel_book).performClick();
        HotelOrderActivity order = host.runUntilScreen(HotelOrderActivity.class, 10000);
        // The total stays blank until the priced order arrives, so the assertions only run after
        // this wait.
        host.runUntil(() -> OrderSteps.total(order).length() > 0, 10000);
        // one night at $48 plus 17.7 % tax, less the $10 voucher used by default
        assertEquals("$56.50", OrderSteps.total(order));
        // Worked: $48 × 1.177 = $56.496, shown as $56.50; less the $10 voucher that leaves $46.50,
        // the figure later expected as total_charged.
        assertEquals("$46.50", charged(order));
        // The mobile number goes into the input layout's inner EditText and is checked later as
        // guest_telephone on the saved order.
        OrderSteps.type(((com.obterio.app.ui.classes.HqTextInputLayout) order.findViewById(R.id.hotel_order_activity_guest_mobile_til)).getEditText(),
                "+66811112222");

        // The store is told before paying that one card payment will be accepted.
        host.server.store().acceptCardPayment(1);
        Button pay = order.findViewById(R.id.hotel_order_activity_booking_btn);
        pay.performClick();
        host.run(100);
        // The tap does not book at once: after 100 ms the button's label ends in (5), a countdown
        // that OrderSteps.countDown is left to run through; the assertion's message is the label
        // itself.
        assertTrue(pay.getText().toString(), pay.getText().toString().endsWith("(5)"));
        OrderSteps.countDown(host);

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderThankyouActivity.class, 10000));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected once the thank-you screen is shown.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        JsonObject booked = OrderSteps.lastOrder(host);
        assertEquals("credit_card", booked.get("payment_method").getAsString());
        assertEquals(46.5, booked.get("total_charged").getAsDouble(), 0.001);
        assertEquals("+66811112222", booked.get("guest_telephone").getAsString());
        // After this single booking, the first room type of the first hotel in the store must show
        // five rooms left.
        assertEquals(5, host.server.store().data().getAsJsonArray("hotels").get(0).getAsJsonObject()
                .getAsJsonArray("room_types").get(0).getAsJsonObject().get("rooms_left").getAsInt());
    }

    @Test
    public void payAndCreditWaitForTheOrder() {
        OrderSteps.signIn(host, "anna@example.com", "secret123");
        OfferCrate offer = OrderSteps.offer(host, 1);
        // While the test holds the store's monitor, any server code that locks the store has to
        // wait, so both taps land before the order has loaded; tapping pay or the credit row in
        // that state must leave the screen open.
        synchronized (host.server.store()) {
            HotelOrderActivity order = host.start(new HotelOrderIntent(host.app, offer, 0, true, false));
            order.findViewById(R.id.hotel_order_activity_booking_btn).performClick();
            order.findViewById(R.id.hotel_order_activity_credit_container).performClick();
            assertFalse(order.isFinishing());
        }
    }

    @Test
    public void aStalePriceIsReplacedByTheNewOne() {
        OrderSteps.signIn(host, "anna@example.com", "secret123");
        OfferCrate offer = OrderSteps.offer(host, 1);
        // Sets a nightly rate of 50 for 101 after the offer was fetched, so the order opens with
        // an offer carrying the old price.
        host.server.store().setNightlyRate(101, 50);

        HotelOrderActivity order = OrderSteps.openOrder(host, offer);
        // The change is first shown in an alert, answered with OK; the alert's texts come back
        // joined with ' | '.
        assertEquals("The price of this room has changed. | OK", OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE));
        host.runUntil(() -> OrderSteps.total(order).length() > 0, 5000);

        // Worked: the new rate of 50 plus 17.7 % tax is 58.85, so the total follows the server's
        // price, not the offer's.
        assertEquals("$58.85", OrderSteps.total(order));
    }

    @Test
    public void aRedeemedCodeCoversTheStayWithoutPayment() {
        // This stay costs $16.05 in all; with the default $10 voucher, $6.05 is left to charge.
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 3);
        assertEquals("$6.05", charged(order));
        OrderSteps.redeem(order, "SUMMER20");
        // Redeeming the code opens the voucher selector, which lists the existing welcome voucher
        // beside the newly added one.
        host.runUntil(() -> OrderSteps.dialog(order, VoucherSelectorDialog.class) != null, 5000);

        View vouchers = OrderSteps.dialog(order, VoucherSelectorDialog.class);
        assertEquals("Select rewards | WELCOME10 | Welcome credit | $10 | SUMMER20 | Summer promotion | $20 | Save", AppHost.texts(vouchers));
        // Saving offers $30 of credit against a $16.05 stay, so the charge falls to $0.
        vouchers.findViewById(R.id.voucher_selector_dialog_save_change_btn).performClick();
        host.runUntil(() -> "$0".equals(charged(order)), 5000);
        assertEquals("$0", charged(order));
        OrderSteps.pay(host, order);

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderThankyouActivity.class, 10000));
        JsonObject booked = OrderSteps.lastOrder(host);
        // With nothing left to charge, the booking is stored as no_payment, and only the $16.05
        // the stay costs counts as credit used, not the whole $30.
        assertEquals("no_payment", booked.get("payment_method").getAsString());
        assertEquals(16.05, booked.get("credit_used").getAsDouble(), 0.001);
    }

    @Test
    public void aCodeThatDoesNotApplyIsRefused() {
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 1);
        // An invitation code is offered by a member who already has an account, so the server
        // refuses it.
        OrderSteps.redeem(order, "BUDI10");
        host.run(1500);

        assertEquals("Invitation codes are for new members only. | OK", OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE));
        // A refused code changes nothing: the charge stays at $46.50 and the user still holds
        // three vouchers.
        assertEquals("$46.50", charged(order));
        assertEquals(3, host.server.store().userByEmail("anna@example.com").getAsJsonArray("vouchers").size());
    }

    @Test
    public void bCardEarnsTheLoyaltyPoints() {
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 1);
        // The loyalty row opens LoyaltyProgramActivity; picking BCard and submitting a number
        // brings the same order screen back.
        order.findViewById(R.id.hotel_order_activity_loyalty_item).performClick();
        LoyaltyProgramActivity loyalty = host.runUntilScreen(LoyaltyProgramActivity.class, 3000);
        loyalty.findViewById(R.id.loyalty_selector_bcard_row).performClick();
        host.run(1000);
        OrderSteps.type((EditText) loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext), "1234567812345678");
        loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_submit).performClick();
        host.runUntilScreen(HotelOrderActivity.class, 5000);
        // The row's title turns to BCard only once the order screen has taken the result back,
        // hence the wait.
        host.runUntil(() -> "BCard".contentEquals(((TextView) order.findViewById(R.id.hotel_order_activity_loyalty_item_title_txt)).getText()), 5000);
        assertEquals("BCard", ((TextView) order.findViewById(R.id.hotel_order_activity_loyalty_item_title_txt)).getText().toString());
        host.server.store().acceptCardPayment(1);
        OrderSteps.pay(host, order);

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderThankyouActivity.class, 10000));
        // Worked: $46.50 paid × 2 = 93 points on the user's BCARD entry.
        JsonObject bCard = host.server.store().userByEmail("anna@example.com").getAsJsonObject("loyalty").getAsJsonObject("BCARD");
        // two points a dollar paid
        assertEquals(93, bCard.get("points_earned").getAsInt());
    }

    @Test
    public void aDokuBookingWaitsForItsPayment() {
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 1);
        // Row 2 of the payment list is saved on the user as doku.
        choosePaymentMethod(order, 2);
        assertEquals("doku", host.server.store().userByEmail("anna@example.com").get("selected_payment_method").getAsString());
        OrderSteps.pay(host, order);

        HotelOrderThankyouActivity thanks = host.runUntilScreen(HotelOrderThankyouActivity.class, 10000);
        assertNotNull(host.screens.toString(), thanks);
        // A doku booking reaches the thank-you screen unpaid: the screen offers payment
        // instructions, and the stored order stays PAYMENT_PENDING.
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.hotel_order_thankyou_payment_instruction_btn).getVisibility());
        assertEquals("PAYMENT_PENDING", OrderSteps.lastOrder(host).get("status").getAsString());
    }

    @Test
    public void payPalPaysWithTheProvidersConfirmation() throws Exception {
        HotelOrderActivity order = OrderSteps.openOrder(host, "anna@example.com", "secret123", 1);
        // Row 0 of the list sends the payment to PayPal's PaymentActivity.
        choosePaymentMethod(order, 0);
        OrderSteps.pay(host, order);
        Activity payPal = host.runUntilScreen(PaymentActivity.class, 5000);
        assertNotNull(host.screens.toString(), payPal);

        // PayPal's answer: its SDK makes the confirmation; the test plays PayPal and the server's check of it.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        // The SDK's constructors are not public, so each is made accessible before newInstance.
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        // The confirmation wraps the very payment the app put in the PayPal screen's intent, so it
        // carries what the app asked for.
        PaymentConfirmation paid = confirmation.newInstance("live", payPal.getIntent().getParcelableExtra(PaymentActivity.EXTRA_PAYMENT),
                proof.newInstance("approved", "PAY-1", "2026-12-15T08:00:00Z", "authorize", null));
        // The store gets the confirmation's JSON before the result is returned, so the server has
        // it to compare with what the app sends.
        host.server.store().acceptPayPalResponse(paid.toJSONObject().toString());
        payPal.setResult(Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, paid));
        // Finishing with RESULT_OK returns the confirmation to the order screen through its
        // activity result.
        payPal.finish();

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderThankyouActivity.class, 10000));
        assertEquals("paypal", OrderSteps.lastOrder(host).get("payment_method").getAsString());
    }

    @Test
    public void linePayPaysOnceTheProviderApproves() {
        // Installing a LINE package in the shadow package manager lets the app find LINE present
        // on the device.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.versionCode = 230;
        shadowOf(host.app.getPackageManager()).installPackage(line);
        // For this second user, paying leads to a LINE Pay page, which becomes the newest entry of
        // host.screens.
        HotelOrderActivity order = OrderSteps.openOrder(host, "chai@example.com", "chai2024", 1);
        OrderSteps.pay(host, order);
        host.runUntil(() -> host.screens.get(host.screens.size() - 1).contains("/linepay/"), 5000);

        String paymentPage = host.screens.get(host.screens.size() - 1);
        // The transaction id is the page's last path segment: a page ending in /linepay/abc gives
        // abc.
        String transactionId = paymentPage.substring(paymentPage.lastIndexOf('/') + 1);
        // LINE Pay's answer: the payment approved, then its return link to the app
        assertTrue(host.server.store().approveLinePay(transactionId));
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; the link carries
        // the same transaction id the store just approved.
        host.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("travelapp://payment/LINEPay/confirm?transactionId=" + transactionId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderThankyouActivity.class, 10000));
        assertEquals("linepay", OrderSteps.lastOrder(host).get("payment_method").getAsString());
    }
}
