// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETAnalytics; records nothing remote.
package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiOrder;

public final class ETAnalytics {
    private ETAnalytics() {
    }

    public static void trackCartContents(PiCart cart) {
    }

    public static void trackCartConversion(PiOrder order) {
    }

    public static void trackPageView(String url, String title, String searchCategory, String searchKeyword) {
    }
}
