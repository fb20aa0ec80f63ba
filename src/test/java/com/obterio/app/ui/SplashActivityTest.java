package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obterio.app.AppHost;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.phone.MainActivity;
import com.obterio.app.util.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A user who signed in after an earlier start, which fetched the settings (splash, welcome, login). */
    private void signInAfterAnEarlierStart() {
        SettingManager.startSettingRequest(host.app);
        assertTrue(host.runUntil(() -> SettingManager.isSettingReady(host.app), 10000));
        host.logIn("anna@example.com", "secret123");
    }

    @Test
    public void startsFromTheManifestAndGoesToTheWelcomeScreenWhenLoggedOut() {
        assertTrue(host.app instanceof ObteRioApplication);
        assertTrue(host.launch() instanceof SplashActivity);
        assertNotNull(host.screens.toString(), host.runUntilScreen(WelcomeAfterSplash.class, 15000));
        // The splash asked for the settings; they arrive and are stored.
        assertTrue(host.runUntil(() -> SettingManager.isSettingReady(host.app), 10000));
    }

    @Test
    public void loggedInSearchesAndOpensTheMainScreen() {
        signInAfterAnEarlierStart();
        host.launch();
        MainActivity main = host.runUntilScreen(MainActivity.class, 20000);
        assertNotNull(host.screens.toString(), main);
        // The search went to the settings' city: the server's default, as no location is known.
        assertTrue(host.screens.toString(), AppHost.texts(main.getWindow().getDecorView()).contains("Bangkok"));
    }

    @Test
    public void aRequiredNewerVersionOpensTheForceUpgradeDialog() {
        host.server.store().requireAppVersion("5.5.0");
        host.launch();
        assertNotNull(host.screens.toString(), host.runUntilScreen(ForceUpgradeDialogActivity.class, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).startsWith("Update required"));
        // Cancelling restarts the app from its splash.
        final int shown = host.screens.size();
        dialog.cancel();
        assertTrue(host.screens.toString(), host.runUntil(() -> host.screens.size() > shown
                && host.screens.get(shown).startsWith(SplashActivity.class.getName()), 5000));
    }

    @Test
    public void anErrorAnswerToTheSearchIsShownInADialog() {
        signInAfterAnEarlierStart();
        // A stay the server does not sell yet: it answers with code 400 and its message.
        String checkIn = LocalDate.now().plusDays(400).toString();
        SearchPreferences.getInstance().setCheckInOut(checkIn, LocalDate.now().plusDays(401).toString());
        host.launch();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        assertEquals("This date is too far ahead. | OK", AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(host.current() instanceof SplashActivity);
    }
}
