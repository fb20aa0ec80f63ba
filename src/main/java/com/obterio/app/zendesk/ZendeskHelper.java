/*
 * Keeps the support calls the app makes but does none of their work. Plain initialize does
 * nothing, and the Runnable variant runs its callback at once on the caller's thread. Auth is
 * always reported unavailable, enablePush always fails through its callback, and disablePush does
 * nothing.
 */
package com.obterio.app.zendesk;

import android.content.Context;

import com.zendesk.sdk.model.network.PushRegistrationResponse;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

/**
 * Front for the Zendesk support SDK. No Zendesk account is set up in this build, so there is no
 * identity to authenticate with and push registration is refused with an error response.
 */
public class ZendeskHelper {

    public static void initialize(Context context) {
    }

    /**
     * Runs onInitialized once the support SDK is set up, which here is at once.
     */
    public static void initialize(Context context, Runnable onInitialized) {
        initialize(context);
        onInitialized.run();
    }

    public static boolean isAuthAvailable() {
        return false;
    }

    public static void enablePush(String gcmRegistrationId, ZendeskCallback<PushRegistrationResponse> callback) {
        // The failure reaches the caller's callback synchronously, inside this call.
        callback.onError(new ErrorResponse("Zendesk is not available"));
    }

    public static void disablePush(String gcmRegistrationId) {
    }
}
