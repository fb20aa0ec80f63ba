// Stand-in for the MobilePush SDK (ExactTarget/Salesforce, here under com.renmelia.etpushsdk),
// not served: Attribute.
package com.renmelia.etpushsdk.data;

/**
 * A key and value stored for the subscriber.
 */
public class Attribute {
    private final String key;
    private final String value;

    public Attribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
}
