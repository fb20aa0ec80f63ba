// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETPreconditionException.
package com.renmelia.etpushsdk;

/**
 * A value handed to the SDK that it refuses.
 */
public class ETPreconditionException extends ETException {
    public ETPreconditionException(String message) {
        super(message);
    }
}
