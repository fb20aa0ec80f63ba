/*
 * Reports the outcome of a settings fetch within the process through LocalBroadcastManager. Each
 * sender sets the result code, and sendError adds the exception first.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obterio.app.util.GeneralUtils;

/**
 * Local broadcast "{package}.SettingRequestService" with the outcome of a settings fetch in
 * "result" (1 success, 2 cancelled, 4 error, with the error in "exception"), as
 * SettingRequestReceiver reads it.
 */
public class SettingRequestResultBroadcastIntent extends Intent {

    public SettingRequestResultBroadcastIntent(Context context) {
        // No package is set, because a local broadcast never leaves the app anyway.
        super(GeneralUtils.withPackagePrefix(context, "SettingRequestService"));
    }

    public void sendSuccess(Context context) {
        send(context, 1);
    }

    public void sendCancelled(Context context) {
        send(context, 2);
    }

    public void sendError(Context context, Exception exception) {
        // The exception travels as a Serializable extra, so everything it holds must be
        // serializable too.
        putExtra("exception", exception);
        send(context, 4);
    }

    private void send(Context context, int result) {
        // Reusing one instance keeps the extras from earlier calls, so an old exception can end up
        // beside a new result.
        putExtra("result", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(this);
    }
}
