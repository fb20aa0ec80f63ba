// Stand-in for the Zendesk SDK's ErrorResponse (com.zendesk.service.ErrorResponse), not served.
package com.zendesk.service;

/**
 * Why a Zendesk call failed.
 */
public class ErrorResponse {
    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
