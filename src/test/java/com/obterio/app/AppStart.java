/*
 * Builds an AppHost, prints the server's base URLs and launches the app. While it runs, each turn
 * prints the screens added since the last turn, keeping an index into host.screens. It ends early
 * once every activity has finished, otherwise after the time limit, and then stops the host.
 */
package com.obterio.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): the stand-in API server, then the app as the manifest declares
 * it (its Application, then its launcher activity), run for start.seconds (default 20), printing
 * each screen it reaches with its visible texts. Not a test: surefire runs it only when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final AppHost host = new AppHost();
        System.out.println("API server: " + host.server.baseUrls());
        host.launch();
        // A one-element array so the lambda can advance the count of screens printed.
        final int[] printed = {0};
        host.runUntil(() -> {
            while (printed[0] < host.screens.size()) {
                System.out.println("screen: " + host.screens.get(printed[0]++));
            }
            return host.current() == null;
        }, Long.getLong("start.seconds", 20) * 1000);
        host.stop();
    }
}
