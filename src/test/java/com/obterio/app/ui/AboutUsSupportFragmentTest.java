/*
 * Tests the drawer's support and about lists and the two standalone contact screens, with a user
 * logged in through logInAfterStart. openRow selects a drawer row and returns the fragment's
 * ListView after 300 ms. tap clicks a list position and returns the next started activity's
 * Intent. Rows without a target are checked by their toast, rows that leave the app by their
 * intent's data, and rows that open WebViewActivity by the HTML it loads.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.WeAreHereForYouIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Support and about: the drawer's two lists, the support screen and the contact screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsSupportFragmentTest {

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
     * Row 7 is the support list and row 8 the about list; both share the one ListView id, looked
     * up after the 300 ms run so the fragment is in place.
     */
    private ListView openRow(MainActivity main, int row) {
        main.selectDrawerItem(row);
        host.run(300);
        return (ListView) main.findViewById(R.id.fragment_aboutus_listview);
    }

    /**
     * The intent is read before the run. It is null when the click started nothing, as for the
     * rows that only show a toast.
     */
    private Intent tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        Intent started = shadowOf(host.app).peekNextStartedActivity();
        host.run(300);
        return started;
    }

    @Test
    public void supportRowsReachEachChannel() {
        MainActivity main = host.start(new MainIntent(host.app));
        ListView support = openRow(main, 7);

        tap(support, 0);
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast());
        Intent email = tap(support, 1);
        assertEquals("mailto:support@obterio.example", email.getDataString());
        assertEquals("Help with my booking", email.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(support, 3);
        assertEquals("Help center is not available", ShadowToast.getTextOfLatestToast());
        // Position 6 is the store rating row; its data is a market URI for the app's package.
        Intent rate = tap(support, 6);
        assertEquals("market://details?id=com.obterio.app", rate.getDataString());

        // The in-app page row is tapped last because it moves to another screen.
        tap(support, 2);
        WebViewActivity page = host.runUntilScreen(WebViewActivity.class, 3000);
        assertNotNull(host.screens.toString(), page);
        WebView web = (WebView) page.findViewById(R.id.webview_activity_web);
        // The page content comes through loadDataWithBaseURL, so the test waits for that call
        // before reading its data.
        assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("every day from 8:00 to 24:00"));
    }

    @Test
    public void aboutRowsOpenTheWebPages() {
        MainActivity main = host.start(new MainIntent(host.app));
        // About row 4 opens the terms page; its title is checked as well as its text.
        tap(openRow(main, 8), 4);
        WebViewActivity page = host.runUntilScreen(WebViewActivity.class, 3000);
        assertNotNull(host.screens.toString(), page);
        WebView web = (WebView) page.findViewById(R.id.webview_activity_web);
        assertTrue(host.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Cancellation follows the room's policy"));
        assertEquals("Terms and conditions", page.getTitle().toString());
    }

    @Test
    public void holdingTheVersionRowOpensTheDeveloperScreen() {
        MainActivity main = host.start(new MainIntent(host.app));
        ListView about = openRow(main, 8);
        // The version row is the last child of the list, and the long press goes to its value
        // view.
        View version = about.getChildAt(about.getCount() - 1).findViewById(R.id.layout_row_info_infovalue);
        long down = SystemClock.uptimeMillis();
        // Down and up share one downTime, with the main looper idled 21 s between them, so the
        // view sees one long hold rather than a tap.
        version.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        version.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertNotNull(host.screens.toString(), host.runUntilScreen(DevActivity.class, 3000));
    }

    @Test
    public void supportScreenListsTheSupportRows() {
        SupportActivity support = host.start(new Intent(host.app, SupportActivity.class));
        // The expected string is the rows' texts in screen order, joined the way AppHost.texts
        // joins them.
        assertTrue(AppHost.texts(support.getWindow().getDecorView()).contains("Chat with us | Email us | Call us | FAQ"));
    }

    @Test
    public void contactScreenCallsAndChats() {
        WeAreHereForYouActivity contact = host.start(new WeAreHereForYouIntent(host.app));
        contact.findViewById(R.id.we_are_here_for_you_activity_call_container).performClick();
        // A DIAL intent opens the dialer with the number filled in rather than calling.
        Intent dial = shadowOf(host.app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+66 2 555 0100", dial.getDataString());
        contact.findViewById(R.id.we_are_here_for_you_activity_chat_container).performClick();
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast());
    }
}
