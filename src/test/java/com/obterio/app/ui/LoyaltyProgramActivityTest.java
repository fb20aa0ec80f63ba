/*
 * Tests the loyalty programme screen in both places it appears. One is a drawer section of
 * MainActivity showing the rewards status. The other is the checkout's chooser, started with a
 * list of programmes, a currency and a total. Picking a programme ends the chooser with a result
 * code telling the checkout which one was chosen; a BCard number is first saved on the server,
 * whose store the tests read back.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.ui.intent.LoyaltyProgramIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The loyalty programmes: the drawer's rewards status and the checkout's programme choice. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyProgramActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logInAfterStart("anna@example.com", "secret123");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** As the checkout starts it: the programmes of the order, its currency and total. */
    private LoyaltyProgramActivity openFromCheckout() {
        // Two programmes are offered, the rewards programme and BCard, with USD as the currency
        // and 120.0 as the order total.
        ArrayList<LoyaltyDetailCrate> programs = new ArrayList<LoyaltyDetailCrate>(Arrays.asList(
                new LoyaltyDetailCrate("HQ_REWARDS"), new LoyaltyDetailCrate("BCARD")));
        LoyaltyProgramActivity loyalty = host.start(new LoyaltyProgramIntent(host.app, programs, "USD", 120.0));
        // The short run lets the screen lay out its programme rows before a test taps them.
        host.run(200);
        return loyalty;
    }

    @Test
    public void drawerShowsTheRewardsStatus() {
        MainActivity main = host.start(new MainIntent(host.app));
        // Drawer item 4 is the rewards status. It fills in from the server, so the test waits for
        // Explorer before reading the other fields.
        main.selectDrawerItem(4);
        assertTrue(host.runUntil(() -> "Explorer".equals(AppHost.texts(main.findViewById(R.id.hq_loyaltyprogram_fragment_current_status))), 5000));
        assertEquals("2", AppHost.texts(main.findViewById(R.id.hq_loyaltyprogram_fragment_booking_this_year)));
        WebView rewards = (WebView) main.findViewById(R.id.hq_loyaltyprogram_fragment_how_hq_reqard_work);
        // The explanation of how rewards work is loaded into a WebView as HTML data, so the
        // shadow's last loaded data is searched.
        assertTrue(shadowOf(rewards).getLastLoadDataWithBaseURL().data.contains("the more nights you book in a year"));
    }

    @Test
    public void savesABCardNumber() {
        LoyaltyProgramActivity loyalty = openFromCheckout();
        loyalty.findViewById(R.id.loyalty_selector_bcard_row).performClick();
        // The BCard form only appears after the row is tapped, so the test waits for both its
        // field and its Submit text.
        assertTrue(host.runUntil(() -> loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext) != null
                && AppHost.texts(loyalty.getWindow().getDecorView()).contains("every dollar you pay. | Submit"), 5000));
        ((EditText) loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext)).setText("4000123412341234");
        loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_submit).performClick();

        // A saved number finishes the chooser with result code 1, and the server keeps the number
        // as the BCARD loyalty_card_code.
        assertTrue(host.runUntil(loyalty::isFinishing, 5000));
        assertEquals(1, shadowOf(loyalty).getResultCode());
        JsonObject card = host.server.store().userByEmail("anna@example.com").getAsJsonObject("loyalty").getAsJsonObject("BCARD");
        assertEquals("4000123412341234", card.get("loyalty_card_code").getAsString());
    }

    @Test
    public void aRefusedBCardNumberShowsTheServersMessage() {
        LoyaltyProgramActivity loyalty = openFromCheckout();
        loyalty.findViewById(R.id.loyalty_selector_bcard_row).performClick();
        assertTrue(host.runUntil(() -> loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext) != null, 5000));
        ((EditText) loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_edittext)).setText("98765");
        loyalty.findViewById(R.id.bcard_loyaltyprogram_fragment_submit).performClick();

        // A number the server refuses brings up the server's own message in a dialog and leaves
        // the chooser open.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.screens.toString().contains("dialog: This BCard number is not valid."), 5000));
        assertFalse(loyalty.isFinishing());
    }

    @Test
    public void choosesTheRewardsProgramme() {
        LoyaltyProgramActivity loyalty = openFromCheckout();
        loyalty.findViewById(R.id.loyalty_selector_hq_row).performClick();
        assertTrue(host.runUntil(() -> "Explorer".equals(AppHost.texts(loyalty.findViewById(R.id.hq_loyaltyprogram_fragment_current_status))), 5000));
        loyalty.findViewById(R.id.hq_loyaltyprogram_fragment_current_select_button).performClick();

        // The chooser is finishing right after the tap, with no wait, and returns result code 4.
        assertTrue(loyalty.isFinishing());
        assertEquals(4, shadowOf(loyalty).getResultCode());
    }
}
