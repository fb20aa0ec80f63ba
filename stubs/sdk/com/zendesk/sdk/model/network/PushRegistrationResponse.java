// Stand-in for the Zendesk SDK (com.zendesk:sdk), not served: PushRegistrationResponse.
package com.zendesk.sdk.model.network;

/**
 * The identifier Zendesk gives a device registered for push.
 */
public class PushRegistrationResponse {
    private final String identifier;

    public PushRegistrationResponse(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
