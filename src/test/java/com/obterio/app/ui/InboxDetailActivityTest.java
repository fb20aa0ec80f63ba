/*
 * Starts the two message screens directly, each with the extras it reads, under a fresh AppHost,
 * and checks what each one displays.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.localytics.android.InboxCampaign;
import com.obterio.app.AppHost;
import com.obterio.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages: an inbox campaign's detail, opened as the inbox list opens it, and a push message.
 * Nothing in the program shows the inbox list itself (InboxFragment: no drawer row, and no screen
 * implements the DismissListener it asks its host for), and nothing creates PushMessageIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxDetailActivityTest {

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
    public void showsTheCampaign() {
        // The campaign goes in under the inboxCampaign key, and its first field must become the
        // activity's title.
        Intent open = new Intent(host.app, InboxDetailActivity.class)
                .putExtra("inboxCampaign", new InboxCampaign("Rainy season deals", "Half price in Chiang Mai this week", null, true));
        InboxDetailActivity detail = host.start(open);
        assertEquals("Rainy season deals", detail.getTitle().toString());
    }

    @Test
    public void showsThePushMessage() {
        // The push text is passed as the message extra and must appear unchanged in the message
        // view.
        PushMessageActivity message = host.start(new Intent(host.app, PushMessageActivity.class)
                .putExtra("message", "Your booking OB100002 is confirmed"));
        assertEquals("Your booking OB100002 is confirmed", AppHost.texts(message.findViewById(R.id.push_message_activity_message_txt)));
    }
}
