// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETPushConfigureSdkListener.
package com.renmelia.etpushsdk;

public interface ETPushConfigureSdkListener {
    void onETPushConfigurationSuccess(ETPush etPush, ETRequestStatus etRequestStatus);

    void onETPushConfigurationFailed(ETException ex);
}
