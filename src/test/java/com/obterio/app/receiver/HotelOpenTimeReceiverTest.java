/*
 * setUp builds a fresh AppHost for each test and tearDown stops it, so the server, queue and
 * singletons do not carry over between tests. The test sends an explicit broadcast and runs the
 * host for 100 ms so the main looper delivers it. It then checks the notification that was posted
 * and where tapping it leads.
 */
package com.obterio.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obterio.app.AppHost;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deals notification: the manifest's receiver gets a city, as an alarm would hand it. */
@RunWith(RobolectricTestRunner.class)
public class HotelOpenTimeReceiverTest {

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
    public void notifiesThatTheCitysDealsAreOpenAndOpensTheApp() {
        CityCrate city = new CityCrate(2);
        city.name = "Chiang Mai";
        // The city travels as the "cityCrate" extra, the key the receiver has to read.
        host.app.sendBroadcast(new Intent(host.app, HotelOpenTimeReceiver.class).putExtra("cityCrate", city));
        host.run(100);

        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 2, the same number the city was built with.
        Notification deals = shadowOf(manager).getNotification(2);
        // A null here means nothing was posted under that id.
        assertNotNull(deals);
        assertEquals("Deals in Chiang Mai is open now!", shadowOf(deals).getContentText().toString());
        // getSavedIntent returns the intent inside the content PendingIntent, so this checks that
        // a tap opens the splash screen rather than a deeper screen.
        Intent open = shadowOf(deals.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }
}
