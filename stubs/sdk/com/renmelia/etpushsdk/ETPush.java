// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: ETPush.
package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.data.Attribute;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The push SDK. No push service is reachable here: configuring reports failure to the listener, so
 * no instance ever exists and getInstance refuses, as the real SDK does before configuration.
 */
public class ETPush {
    private ETPush() {
    }

    public static void configureSdk(ETPushConfig config, ETPushConfigureSdkListener listener) throws ETException {
        listener.onETPushConfigurationFailed(new ETException("Push is not available"));
    }

    public static ETPush getInstance() throws ETException {
        throw new ETException("ETPush is not configured");
    }

    public void setSubscriberKey(String subscriberKey) throws ETException {
    }

    public void addAttribute(String key, String value) throws ETException {
    }

    public void removeAttribute(String key) throws ETException {
    }

    public Collection<Attribute> getAttributes() throws ETException {
        return new ArrayList<Attribute>();
    }
}
