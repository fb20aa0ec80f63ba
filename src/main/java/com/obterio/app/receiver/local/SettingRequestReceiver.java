/*
 * Abstract receiver that turns a setting request's integer "result" extra into success, cancel or
 * error callbacks for a subclass. On cancel and on error it unregisters itself through
 * SettingManager before the callback runs, while on success it stays registered. A missing
 * "result" reads as 0 and matches no case.
 */
package com.obterio.app.receiver.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obterio.app.AppLog;
import com.obterio.app.receiver.BaseBroadcastReceiver;
import com.obterio.app.util.SettingManager;

public abstract class SettingRequestReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle bundle = intent.getExtras();
        final int result = bundle.getInt("result");
        AppLog.logMessage(SettingRequestReceiver.class.getSimpleName(), String.valueOf(result));
        // 1: success, 2: cancelled, 4: error
        switch (result) {
            case 1:
                onSuccess();
                break;
            case 2:
                SettingManager.unregisterSettingReceiver(context, this);
                onCancelled();
                break;
            case 4:
                SettingManager.unregisterSettingReceiver(context, this);
                // The "exception" extra must hold an Exception, or this cast throws.
                onError((Exception) bundle.getSerializable("exception"));
                break;
            default:
                break;
        }
    }

    public abstract void onSuccess();

    public abstract void onError(Exception e);

    public abstract void onCancelled();
}
