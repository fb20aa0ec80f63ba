// Stand-in for the legacy Optimizely Android SDK (com.optimizely.Optimizely), not served, under the
// obfuscated names the code calls. No experiment data reaches it, so every code block runs its
// default branch; events, revenue and tags are sent nowhere.
package com.optimizely;

import android.app.Application;

import com.optimizely.c.c_2;

public final class d_2 {
    private d_2() {
    }

    /**
     * startOptimizelyWithAPIToken.
     */
    public static void a(String apiToken, Application application) {
    }

    /**
     * codeBlock(name); the returned block takes its branch names through c_2.a(String...).
     */
    public static c_2 a(String blockName) {
        return new c_2(blockName);
    }

    /**
     * A logging switch.
     */
    public static void a(boolean enabled) {
    }

    /**
     * A logging switch.
     */
    public static void d(boolean enabled) {
    }

    /**
     * trackEvent.
     */
    public static void b(String eventName) {
    }

    /**
     * trackRevenue, in cents.
     */
    public static void a(int revenue) {
    }

    /**
     * setCustomTag.
     */
    public static void b(String key, String value) {
    }
}
