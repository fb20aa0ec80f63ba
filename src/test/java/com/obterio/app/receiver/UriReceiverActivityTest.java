/*
 * Every test starts from the welcome screen after a signed-out launch. Each opens a link through
 * open, which resolves it as the system would and checks that the receiver is the activity chosen,
 * then watches where the host's stack ends up. Tests that need a user sign in first through the
 * host's login, without any screen. Assertions pass host.screens as their message, so a failure
 * lists every screen reached.
 */
package com.obterio.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.intent.UriIntent;
import com.obterio.app.ui.BrowserActivity;
import com.obterio.app.ui.RedeemActivity;
import com.obterio.app.ui.SplashActivity;
import com.obterio.app.ui.WebViewActivity;
import com.obterio.app.ui.WelcomeAfterSplash;
import com.obterio.app.ui.phone.HotelDetailActivity;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Links with the app's scheme (obterio://), as the system hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class UriReceiverActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
        host.runUntilScreen(WelcomeAfterSplash.class, 15000);
        // the welcome screen's own requests (its location permission) are handed on first
        host.step();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The activity the manifest's filter picks for the link, started as the system does. */
    private Activity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving here leaves the choice to the manifest's intent filter, so the check below
        // fails if a filter change sends the scheme elsewhere.
        view.setComponent(view.resolveActivity(host.app.getPackageManager()));
        assertEquals(UriReceiverActivity.class.getName(), view.getComponent().getClassName());
        // host.start pushes the receiver without a request code, so it passes no result back.
        return host.start(view);
    }

    @Test
    public void webviewLinkOpensThePageForTheUser() {
        host.logIn("anna@example.com", "secret123");
        open("obterio://webview/creditsOverview");
        WebViewActivity page = host.runUntilScreen(WebViewActivity.class, 3000);
        assertNotNull(host.screens.toString(), page);
        String url = shadowOf((WebView) page.findViewById(R.id.webview_activity_web)).getLastLoadedUrl();
        // Checks parts of the URL rather than all of it, because other query parameters follow
        // user_id.
        assertTrue(url, url.contains("/pages/creditsOverview?user_id=1&") && url.contains("currency=USD"));
    }

    @Test
    public void voucherLinkOpensTheRedeemScreenWithTheCode() {
        host.logIn("anna@example.com", "secret123");
        open("obterio://page/vouchers/SUMMER20/");
        RedeemActivity redeem = host.runUntilScreen(RedeemActivity.class, 3000);
        assertNotNull(host.screens.toString(), redeem);
        assertEquals("SUMMER20", ((EditText) redeem.findViewById(R.id.redeem_activity_code_txt)).getText().toString());
        // Requires that MainActivity was the screen recorded just before the redeem screen, so the
        // redeem screen is reached through the main one.
        assertTrue(host.screens.toString(), host.screens.get(host.screens.size() - 2).startsWith(MainActivity.class.getName()));
    }

    @Test
    public void hotelListingLinkSearchesTheCity() {
        host.logIn("anna@example.com", "secret123");
        open("obterio://page/hotel-listing/2");
        MainActivity main = host.runUntilScreen(MainActivity.class, 3000);
        assertNotNull(host.screens.toString(), main);
        // Passes once the main screen's first visible text becomes the city name, within 5 s.
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).startsWith("Chiang Mai"), 5000));
    }

    @Test
    public void hotelDetailLinkOpensTheHotel() {
        host.logIn("anna@example.com", "secret123");
        open("obterio://page/hotel-detail/1");
        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelDetailActivity.class, 10000));
        // with the offer loaded the screen recreates itself: the one on top shows the hotel
        assertTrue(host.screens.toString(), host.runUntil(() -> host.current() instanceof HotelDetailActivity
                && AppHost.texts(host.current().getWindow().getDecorView()).startsWith("Riverside Bangkok Hotel"), 10000));
    }

    @Test
    public void pageLinkSignedOutRestartsTheApp() {
        int shown = host.screens.size();
        open("obterio://page/share");
        // The entry at shown is the receiver itself, so the one after it must be the splash: a
        // signed-out page link starts the app from the beginning.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.screens.size() > shown + 1
                && host.screens.get(shown + 1).startsWith(SplashActivity.class.getName()), 3000));
    }

    @Test
    public void browserLinkOpensTheInAppBrowser() {
        open("obterio://browser/http://www.travel-app.example/blog/");
        BrowserActivity browser = host.runUntilScreen(BrowserActivity.class, 3000);
        assertNotNull(host.screens.toString(), browser);
        assertEquals("http://www.travel-app.example/blog/",
                shadowOf((WebView) browser.findViewById(R.id.browser_activity_webview)).getLastLoadedUrl());
    }

    @Test
    public void openFilterLinkAnswersItsCaller() {
        // Started by class with a UriIntent instead of through open, so no intent filter is
        // involved.
        Activity receiver = host.start(new UriIntent("obterio://action/open-filter").setClass(host.app, UriReceiverActivity.class));
        assertTrue(receiver.isFinishing());
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1).
        assertEquals(1, shadowOf(receiver).getResultCode());
    }

    @Test
    public void hotelDetailAndBrowserLinksWithoutTheirTargetOpenNothing() {
        host.logIn("anna@example.com", "secret123");
        // One link has an empty hotel id and the other no browser target; both must finish the
        // receiver and start nothing.
        for (String link : new String[]{"obterio://page/hotel-detail/", "obterio://browser"}) {
            assertTrue(link, open(link).isFinishing());
            // peekNextStartedActivity looks without removing and runs with no step after open, so
            // it sees only what the receiver started during its own setup.
            assertNull(link, shadowOf(host.app).peekNextStartedActivity());
        }
    }

    @Test
    public void unknownHostOpensNothing() {
        // A host the receiver does not handle must finish it without starting anything.
        Activity receiver = open("obterio://somewhere/else");
        assertTrue(receiver.isFinishing());
        assertNull(shadowOf(host.app).peekNextStartedActivity());
    }
}
