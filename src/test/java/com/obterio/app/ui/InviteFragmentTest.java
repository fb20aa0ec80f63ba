/*
 * Exercises the invite screens for a user logged in during setUp: sharing the invite code to
 * Twitter, to Facebook and through the share sheet, plus the banner leading back to the invite
 * screen and the top inviters list. Most tests open the invite screen from the drawer and wait for
 * the user's code to appear, which marks the invitation as loaded. Sharing is then checked through
 * the next started intent or through the label saying when a row may share again. The view search
 * at the end finds widgets that have no id, such as the Facebook dialog's web view.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.classes.SharingBannerView;
import com.obterio.app.ui.intent.FreeNightIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Inviting friends: the drawer's invite screen, the free-night screen, the sharing banner, top inviters. */
@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {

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

    /**
     * Drawer item 2 is the invite screen; the wait ends once the code shows and the host is idle,
     * so the share rows act on a loaded invitation.
     */
    private MainActivity openInvite() {
        MainActivity main = host.start(new MainIntent(host.app));
        main.selectDrawerItem(2);
        host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("ANNA10") && host.idle(), 3000);
        return main;
    }

    /**
     * Reads the redeem-time label inside one share row, which after a share says how long until
     * that row may share again.
     */
    private String shareLabel(MainActivity main, int container) {
        return ((TextView) main.findViewById(container).findViewById(R.id.item_share_layout_redeemtime)).getText().toString();
    }

    @Test
    public void sharingBeforeTheInvitationHasLoadedDoesNothing() {
        MainActivity main = host.start(new MainIntent(host.app));
        // While the store's monitor is held, any server code that locks the store waits, so every
        // share control is tapped before the invitation arrives, and none of the taps may start an
        // activity.
        synchronized (host.server.store()) {
            main.selectDrawerItem(2);
            host.run(200);
            for (int row : new int[]{R.id.layout_freenight_detail_share_btn, R.id.layout_freenight_detail_facebook_container,
                    R.id.layout_freenight_detail_twitter_container, R.id.layout_freenight_detail_linkedin_container}) {
                main.findViewById(row).performClick();
            }
        }
        assertNull(shadowOf(host.app).peekNextStartedActivity());
    }

    @Test
    public void sharesOnTwitterAndWaitsAMonth() {
        MainActivity main = openInvite();
        View twitter = main.findViewById(R.id.layout_freenight_detail_twitter_container);
        twitter.performClick();

        Intent tweet = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet link's text must carry the user's invite code.
        assertTrue(tweet.getDataString(), tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=") && tweet.getDataString().contains("ANNA10"));
        // After a share the row waits a month: its label counts 29 days, and the row is disabled.
        assertTrue(host.runUntil(() -> shareLabel(main, R.id.layout_freenight_detail_twitter_container).startsWith("Share again in 29 days"), 5000));
        assertFalse(twitter.isEnabled());
    }

    @Test
    public void sharesThroughTheFacebookDialog() {
        MainActivity main = openInvite();
        main.findViewById(R.id.layout_freenight_detail_facebook_container).performClick();
        assertNotNull(host.screens.toString(), host.runUntilScreen(FacebookActivity.class, 3000));

        // The user posts: Facebook's page redirects the dialog to its success address.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = findWebView(dialog.getWindow().getDecorView());
        // The web view client is handed the success address as it would be on a redirect, which
        // ends FacebookActivity and returns to MainActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success?post_id=1_2");

        assertNotNull(host.screens.toString(), host.runUntilScreen(MainActivity.class, 3000));
        assertTrue(host.runUntil(() -> shareLabel(main, R.id.layout_freenight_detail_facebook_container).startsWith("Share again in 29 days"), 5000));
    }

    @Test
    public void freeNightScreenSharesTheCode() {
        FreeNightActivity freeNight = host.start(new FreeNightIntent(host.app));
        assertTrue(host.runUntil(() -> AppHost.texts(freeNight.getWindow().getDecorView()).contains("ANNA10") && host.idle(), 3000));
        freeNight.findViewById(R.id.layout_freenight_detail_share_btn).performClick();

        Intent chooser = shadowOf(host.app).peekNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent it offers travels inside
        // it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("ANNA10"));
    }

    @Test
    public void sharingBannerOpensTheInviteScreen() {
        MainActivity main = host.start(new MainIntent(host.app));
        main.openMarketList();
        MarketListActivity market = host.runUntilScreen(MarketListActivity.class, 3000);
        assertNotNull(host.screens.toString(), market);
        // The banner has no id to look up, so it is found by type in the market list's view tree.
        SharingBannerView banner = (SharingBannerView) findView(market.getWindow().getDecorView(), SharingBannerView.class);
        assertNotNull(host.screens.toString(), banner);
        banner.findViewById(R.id.layout_inapp_share_clickview).performClick();

        // The banner opens a new MainActivity, not the one started here, showing the invite screen
        // with the code.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.current() != main && host.current() instanceof MainActivity
                && AppHost.texts(host.current().getWindow().getDecorView()).contains("ANNA10"), 5000));
    }

    @Test
    public void listsTheTopInviters() {
        MainActivity main = openInvite();
        main.findViewById(R.id.layout_freenight_detail_topten_inviters).performClick();
        TopInvitersActivity top = host.runUntilScreen(TopInvitersActivity.class, 3000);
        assertNotNull(host.screens.toString(), top);
        // The list's texts are joined with ' | ', so the first row reads rank, country, name and
        // invite count.
        assertTrue(host.runUntil(() -> AppHost.texts(top.findViewById(R.id.layout_topten_inviters_list))
                .startsWith("1 | TH | Chai Wong | 2 people invited"), 5000));
    }

    /**
     * Returns the first WebView under view, or null; the cast holds because findView only returns
     * instances of the asked type.
     */
    private static WebView findWebView(View view) {
        return (WebView) findView(view, WebView.class);
    }

    /**
     * Depth-first search in child order: it checks the view itself before its children and returns
     * the first instance of type, or null when none matches. A view that is not a ViewGroup ends
     * the search on its branch.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
