/*
 * Tests the credits entry of the drawer and the redeem screen that it opens. setUp signs in with
 * logInAfterStart, starts the main screen, selects drawer index 3 and runs the host so the credit
 * fragment is laid out before any test touches it. The page test checks the WebView's URL and that
 * the page's sharing link shows the user's invite code. The redeem tests type a code and check
 * three outcomes: it is accepted and appears among the session user's vouchers, it is rejected on
 * the screen before sending, or the server refuses it and the redeem screen stays.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.webkit.WebView;
import android.widget.EditText;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.user.VoucherCrate;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;
import com.obterio.app.util2.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The credits row of the drawer and the redeem screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logInAfterStart("anna@example.com", "secret123");
        main = host.start(new MainIntent(host.app));
        main.selectDrawerItem(3);
        // Gives the credit fragment time to be added and to start loading its page.
        host.run(300);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsTheUsersCreditsPage() {
        WebView page = (WebView) main.findViewById(R.id.credit_fragment_web);
        // The shadow records the last URL the WebView was asked to load, which is null until the
        // fragment loads one.
        assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        String url = shadowOf(page).getLastLoadedUrl();
        // The expected prefix comes from the apiTracking base URL with "tracking/" replaced by
        // "pages/creditsOverview". For example, a base ending in "/tracking/" gives one ending in
        // "/pages/creditsOverview".
        assertTrue(url, url.startsWith(host.server.baseUrls().get("apiTracking").replace("tracking/", "pages/creditsOverview")));
        // The query must carry the signed-in user's id 1 and the currency USD.
        assertTrue(url, url.contains("user_id=1") && url.contains("currency=USD"));

        // The page's link to the invite screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obterio://goToSharing");
        // The sharing screen counts as shown once the window's texts include the user's code
        // ANNA10.
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("ANNA10"), 3000));
    }

    @Test
    public void redeemsACode() {
        main.findViewById(R.id.credit_fragment_redeem_btn).performClick();
        RedeemActivity redeem = host.runUntilScreen(RedeemActivity.class, 3000);
        ((EditText) redeem.findViewById(R.id.redeem_activity_code_txt)).setText("summer20");
        redeem.findViewById(R.id.redeem_activity_redeem_btn).performClick();

        assertNotNull(host.screens.toString(), host.runUntilScreen(MainActivity.class, 5000));
        // The |= keeps redeemed true once any voucher matches, whatever follows it in the list.
        boolean redeemed = false;
        for (VoucherCrate voucher : UserSessionManager.getInstance().getUser().vouchers) {
            // The stored code is upper case, so the lower-case entry "summer20" still has to end
            // up as "SUMMER20".
            redeemed |= "SUMMER20".equals(voucher.voucher_code);
        }
        assertTrue(redeemed);
    }

    @Test
    public void checksTheCodeBeforeSendingIt() {
        main.findViewById(R.id.credit_fragment_redeem_btn).performClick();
        RedeemActivity redeem = host.runUntilScreen(RedeemActivity.class, 3000);
        ((EditText) redeem.findViewById(R.id.redeem_activity_code_txt)).setText("SUMMER-20");
        // The hyphen makes the code fail the screen's own check.
        redeem.findViewById(R.id.redeem_activity_redeem_btn).performClick();

        // The message is set as the error of the layout around the field, not as a dialog.
        assertEquals("Only letters and numbers are allowed",
                ((TextInputLayout) redeem.findViewById(R.id.redeem_activity_code_txt_textinput_layout)).getError().toString());
        // Passes when no dialog was ever created or when the latest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesAnUnknownCode() {
        main.findViewById(R.id.credit_fragment_redeem_btn).performClick();
        RedeemActivity redeem = host.runUntilScreen(RedeemActivity.class, 3000);
        ((EditText) redeem.findViewById(R.id.redeem_activity_code_txt)).setText("NOSUCHCODE");
        redeem.findViewById(R.id.redeem_activity_redeem_btn).performClick();

        // The last entry of host.screens holds the newest screen texts, where the server's refusal
        // has to appear.
        assertTrue(host.runUntil(() -> host.screens.get(host.screens.size() - 1).contains("This voucher code does not exist."), 5000));
        // The redeem screen is still the current one after the refusal.
        assertEquals(redeem, host.current());
    }
}
