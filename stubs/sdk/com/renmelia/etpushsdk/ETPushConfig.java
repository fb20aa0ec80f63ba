// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETPushConfig.
package com.renmelia.etpushsdk;

import android.app.Application;

/**
 * The app's push account settings.
 */
public class ETPushConfig {
    final String etAppId;
    final String accessToken;

    /**
     * Only the app id and access token are kept here; the sender id and both switches set on the
     * builder are dropped, unlike the MobilePush config, which carries every setting.
     */
    private ETPushConfig(Builder builder) {
        etAppId = builder.etAppId;
        accessToken = builder.accessToken;
    }

    public static class Builder {
        private final Application application;
        private String etAppId;
        private String accessToken;
        private String gcmSenderId;
        private boolean analyticsEnabled;
        private boolean wamaEnabled;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setEtAppId(String etAppId) {
            this.etAppId = etAppId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public Builder setWamaEnabled(boolean wamaEnabled) {
            this.wamaEnabled = wamaEnabled;
            return this;
        }

        public ETPushConfig build() {
            return new ETPushConfig(this);
        }
    }
}
