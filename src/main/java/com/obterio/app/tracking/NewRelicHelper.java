/*
 * Configures and starts the New Relic agent according to the analytics release level, and sets or
 * clears the signed-in user's ID as a session attribute.
 */
package com.obterio.app.tracking;

import android.content.Context;

import com.obterio.app.AppConstants;
import com.obterio.app.util2.UserSessionManager;
import com.newrelic.agent.android.FeatureFlag;
import com.newrelic.agent.android.NewRelic;

public class NewRelicHelper {

    public static void initNewRelic(Context context) {
        // These features are switched off before any start call and for every release level, even
        // those that never start the agent.
        NewRelic.disableFeature(FeatureFlag.DefaultInteractions);
        NewRelic.disableFeature(FeatureFlag.InteractionTracing);

        // Only PRODUCTION and TEST start the agent; any other level leaves it unstarted. The TEST
        // run labels the build "test", turns crash reporting off and logs at level 3.
        if (AppConstants.Build.analyticsEnvironment == AppConstants.ReleaseLevel.PRODUCTION) {
            NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN").start(context);
        } else if (AppConstants.Build.analyticsEnvironment == AppConstants.ReleaseLevel.TEST) {
            NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN")
                    .withApplicationBuild("test")
                    .withCrashReportingEnabled(false)
                    .withLoggingEnabled(true)
                    .withLogLevel(3)
                    .start(context);
        }
    }

    public static void setUserAttribute(Context context) {
        // When logged out nothing is set, so an earlier userId stays until clearAttributes runs.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            NewRelic.setAttribute("userId", UserSessionManager.getInstance().getUserId());
        }
    }

    public static void clearAttributes() {
        NewRelic.removeAllAttributes();
    }
}
