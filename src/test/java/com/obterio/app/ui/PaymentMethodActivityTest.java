/*
 * Robolectric tests of the payment method screen for a signed-in user. Each test acts on rows of
 * the method list, then checks both the screen and the user's record on the host's server. The
 * list positions are fixed by the data: rows 0 to 2 are the fixed methods, row 3 is the user's one
 * saved card ending 4242, and row 4, just after it, opens the add-card form. Adding or removing
 * saved cards in the server data would shift these positions.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodActivityTest {

    private AppHost host;
    private PaymentMethodActivity methods;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        OrderSteps.signIn(host, "anna@example.com", "secret123");
        // Nothing in the app starts this screen (PaymentMethodIntent names no activity): started as the system would.
        methods = host.start(new Intent(host.app, PaymentMethodActivity.class));
        // Lets the list load, so the tests find their rows bound.
        host.run(300);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Read from the server store on each call, so it reflects changes made during the test.
     */
    private JsonObject anna() {
        return host.server.store().userByEmail("anna@example.com");
    }

    /** Fills the card form key by key and taps add. */
    private AddCreditCardActivity addCard(String number) {
        // Row 4 is the one after the single saved card; it opens AddCreditCardActivity.
        OrderSteps.tapRow(methods.findViewById(R.id.payment_method_payment_list), 4);
        // runUntilScreen can time out; a null screen then fails at the first findViewById.
        AddCreditCardActivity add = host.runUntilScreen(AddCreditCardActivity.class, 3000);
        OrderSteps.type((EditText) add.findViewById(R.id.add_credit_card_activity_name), "Anna Traveller");
        OrderSteps.type((EditText) add.findViewById(R.id.add_credit_card_activity_number), number);
        // Typed digit by digit so the form's formatter shapes it as a user's input would be
        // shaped.
        OrderSteps.type((EditText) add.findViewById(R.id.add_credit_card_activity_expire), "1230");
        OrderSteps.type((EditText) add.findViewById(R.id.add_credit_card_activity_cvv), "123");
        add.findViewById(R.id.add_credit_card_activity_add_btn).performClick();
        // Returns without waiting; each caller decides what to wait for.
        return add;
    }

    @Test
    public void selectsPayPal() {
        OrderSteps.tapRow(methods.findViewById(R.id.payment_method_payment_list), 0);
        methods.findViewById(R.id.payment_method_activity_ok_btn).performClick();
        // The ok click finishes the screen; the wait ends once the host has no current screen.
        host.runUntil(() -> host.current() == null, 5000);

        assertTrue(methods.isFinishing());
        // The choice is stored on the server under the user's record.
        assertEquals("paypal", anna().get("selected_payment_method").getAsString());
    }

    @Test
    public void removesACard() {
        RecyclerView list = methods.findViewById(R.id.payment_method_payment_list);
        // Row 3 is the saved card; its remove button opens a confirmation alert.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.payment_method_row_remove).performClick();
        host.run(300);
        // texts joins the message and the button labels with " | "; the positive button confirms
        // removal.
        assertEquals("Do you want to remove the card VISA 4242? | No | Yes", OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE));
        host.runUntil(() -> !OrderSteps.texts(methods).contains("4242"), 5000);

        assertFalse(OrderSteps.texts(methods), OrderSteps.texts(methods).contains("4242"));
        // The server's card list for the user is empty afterwards.
        assertEquals(0, anna().getAsJsonArray("cards").size());
    }

    @Test
    public void addsACard() {
        addCard("5555555555554444");
        host.runUntilScreen(PaymentMethodActivity.class, 5000);
        // The list shows the card masked, so the wait looks for its last four digits.
        host.runUntil(() -> OrderSteps.texts(methods).contains("4444"), 5000);

        assertTrue(OrderSteps.texts(methods), OrderSteps.texts(methods).contains("**** **** **** 4444"));
        // Index 1 is the new card, stored after the one already there.
        assertEquals("MASTERCARD", anna().getAsJsonArray("cards").get(1).getAsJsonObject().get("card_type").getAsString());
    }

    @Test
    public void refusesACardNumberThatFailsTheCheck() {
        AddCreditCardActivity add = addCard("4111111111111112");
        // Gives any request time to complete, so the unchanged card count below shows that none
        // was made.
        host.run(1000);

        assertEquals(add, host.current());
        assertFalse(add.isFinishing());
        assertEquals(1, anna().getAsJsonArray("cards").size());
    }
}
