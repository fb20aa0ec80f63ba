package com.obterio.app.ui;

import static org.junit.Assert.assertNotNull;

import com.obterio.app.AppHost;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void loggedOutGoesToTheWelcomeScreen() {
        host.launch();
        assertNotNull(host.screens.toString(), host.runUntilScreen(WelcomeAfterSplash.class, 15000));
    }

    @Test
    public void loggedInSearchesAndOpensTheMainScreen() {
        host.logIn("anna@example.com", "secret123");
        host.launch();
        assertNotNull(host.screens.toString(), host.runUntilScreen(MainActivity.class, 20000));
    }
}
