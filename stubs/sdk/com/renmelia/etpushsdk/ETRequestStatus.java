// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETRequestStatus.
package com.renmelia.etpushsdk;

/**
 * The outcome of configuring the SDK, with the Play services status it found.
 */
public class ETRequestStatus {
    private final int googlePlayServiceStatusCode;

    public ETRequestStatus(int googlePlayServiceStatusCode) {
        this.googlePlayServiceStatusCode = googlePlayServiceStatusCode;
    }

    public int getGooglePlayServiceStatusCode() {
        return googlePlayServiceStatusCode;
    }
}
