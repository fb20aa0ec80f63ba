// Stand-in for the legacy Optimizely Android SDK (com.optimizely.Optimizely), not served. Two
// switches keep the obfuscated names the code calls, a(boolean) and d(boolean): their real names
// are not known. No experiment data reaches it, so every code block runs its default branch;
// events, revenue and tags are sent nowhere.
package com.optimizely;

import android.app.Application;

import com.optimizely.CodeBlocks.OptimizelyCodeBlock;

public final class Optimizely {
    private Optimizely() {
    }

    public static void startOptimizelyWithAPIToken(String apiToken, Application application) {
    }

    /**
     * The returned block takes its branch names through withBranchNames.
     */
    public static OptimizelyCodeBlock codeBlock(String blockName) {
        return new OptimizelyCodeBlock(blockName);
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

    public static void trackEvent(String eventName) {
    }

    /**
     * In cents.
     */
    public static void trackRevenue(int revenue) {
    }

    public static void setCustomTag(String key, String value) {
    }
}
