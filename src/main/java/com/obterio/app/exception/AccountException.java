/*
 * create fills in the generic unknown-server-error text, so the user sees that string rather than
 * the missing-id detail.
 */
package com.obterio.app.exception;

import android.content.Context;
import com.obterio.app.R;

/**
 * A sign-in answer came without a valid user id.
 */
public class AccountException extends Exception {

    public AccountException(String message) {
        super(message);
    }

    public static AccountException create(Context context) {
        return new AccountException(context.getString(R.string.error_msg_server_unknown));
    }
}
