// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETException.
package com.renmelia.etpushsdk;

/**
 * A failure of the push SDK.
 */
public class ETException extends Exception {
    public ETException(String message) {
        super(message);
    }
}
