/*
 * create fills in the generic unknown-server-error string, so the user sees that text, not the
 * reason that the key is missing.
 */
package com.obterio.app.exception;

import android.content.Context;
import com.obterio.app.R;

/**
 * A sign-in answer came without the app secret key, so the user cannot go on.
 */
public class SecretKeyError extends Exception {

    public SecretKeyError(String message) {
        super(message);
    }

    public static SecretKeyError create(Context context) {
        return new SecretKeyError(context.getString(R.string.error_msg_server_unknown));
    }
}
