// Stand-in for the Zendesk SDK's ErrorResponse (com.zendesk.service.ErrorResponse), not served,
// under the obfuscated names the code calls.
package com.zendesk.b;

/**
 * Why a Zendesk call failed; b() is the reason.
 */
public class a_2 {
    private final String reason;

    public a_2(String reason) {
        this.reason = reason;
    }

    public String b() {
        return reason;
    }
}
