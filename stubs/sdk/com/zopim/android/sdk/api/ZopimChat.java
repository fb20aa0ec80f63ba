// Stand-in for the Zopim chat SDK (com.zopim.android:sdk), not served: ZopimChat.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

/**
 * Chat setup: the account, the visitor and the per-chat settings.
 */
public final class ZopimChat {
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static DefaultConfig init(String accountKey) {
        return new DefaultConfig();
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static final class DefaultConfig {
        /**
         * Does nothing in this stub; in the Zopim SDK this call completes the chat setup begun by
         * init.
         */
        public void build() {
        }
    }

    public static class SessionConfig {
        private String visitorPathOne;

        public SessionConfig visitorPathOne(String path) {
            visitorPathOne = path;
            return this;
        }
    }
}
