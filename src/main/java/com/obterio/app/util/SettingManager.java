/*
 * Tracks whether app settings have been fetched, using a ready flag stored through ObteRioModel
 * plus the settings crate itself. A local-broadcast handshake registers a receiver and then starts
 * the settings request. Callers must later unregister the same receiver.
 */
package com.obterio.app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obterio.app.errors.WebViewErrorEvent;
import com.obterio.app.intent.SettingRequestIntent;
import com.obterio.app.model.ObteRioModel;

public class SettingManager {

    private static boolean settingReadyFlag = false;

    public static void setSettingReadyFlag(boolean settingReadyFlag) {
        SettingManager.settingReadyFlag = settingReadyFlag;
    }

    /**
     * Only checks for the availability of the setting crate
     */
    public static boolean isSettingReady(Context context) {
        // Ready requires both the stored flag and a non-null settings crate. If the flag is set
        // but no crate exists, an error event is logged and false is returned.
        boolean isSettingReady = false;


        if (ObteRioModel.getInstance().getSettingReady(context)) {
            boolean isSettingsAvailable = ObteRioModel.getInstance().getSettings(context) != null;
            isSettingReady = isSettingsAvailable;

            if (!isSettingsAvailable) {
                AnalyticsTracker.getInstance().logError(new WebViewErrorEvent("isSettingReady flag is true but crate didn't exist."));
            }
        }

        return isSettingReady;
    }

    public static void storeSettingReady(Context context, boolean isReady) {
        ObteRioModel.getInstance().setSettingReady(context, isReady);
    }

    public static void registerSettingReceiver(Activity activity, BroadcastReceiver settingReceiver) {
        // The action is the package name plus ".SettingRequestService", so the reply must be
        // broadcast under that same prefixed name.
        LocalBroadcastManager.getInstance(activity).registerReceiver(settingReceiver,
                new IntentFilter(GeneralUtils.withPackagePrefix(activity, "SettingRequestService")));

        // The receiver is registered before the request starts, so a quick reply cannot arrive
        // while nothing is listening.
        SettingManager.startSettingRequest(activity);
    }

    public static void startSettingRequest(Context context) {
        SettingRequestIntent i = new SettingRequestIntent(context);
        i.startSettingRequest(context);
    }

    public static void unregisterSettingReceiver(Context context, BroadcastReceiver settingReceiver) {
        // LocalBroadcastManager.getInstance returns one app-wide manager, so any context can be
        // used to unregister.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(settingReceiver);
    }
}
