/*
 * An explicit intent for SettingRequestService, started by startSettingRequest through the
 * caller's Context.
 */
package com.obterio.app.intent;

import android.content.Context;
import android.content.Intent;

import com.obterio.app.service.SettingRequestService;

/**
 * Starts SettingRequestService, which fetches the settings.
 */
public class SettingRequestIntent extends Intent {

    public SettingRequestIntent(Context context) {
        super(context, SettingRequestService.class);
    }

    public void startSettingRequest(Context context) {
        context.startService(this);
    }
}
