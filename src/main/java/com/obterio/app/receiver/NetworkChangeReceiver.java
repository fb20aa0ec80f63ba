/*
 * Watches connectivity broadcasts and, once any network is up, asks AnalyticsTracker to schedule
 * queued events. As soon as a connection is seen, the receiver switches itself off through
 * PackageManager, so it fires at most once per enableReceiver call. A caller must call
 * enableReceiver again to wait for the next connection. Transports are checked in a fixed order
 * and the first usable one wins.
 */
package com.obterio.app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obterio.app.AppLog;
import com.obterio.app.util.AnalyticsTracker;

public class NetworkChangeReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "onReceive");

        String action = intent.getAction();
        // Any other action falls through with only the log line above.
        if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo niMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo niWiMax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            NetworkInfo niEth = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            // A network counts only when the device reports it (non-null), it is available, and it
            // is connected or connecting. Wi-Fi is tried first, then mobile, WiMAX and Ethernet,
            // and at most one branch runs per broadcast.
            if (niWifi != null && niWifi.isAvailable() && niWifi.isConnectedOrConnecting()) {
                AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "wifi ConnectionAvailable");
                onConnectionAvailable(context);
            } else if (niMobile != null && niMobile.isAvailable() && niMobile.isConnectedOrConnecting()) {
                AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "mobile ConnectionAvailable");
                onConnectionAvailable(context);
            } else if (niWiMax != null && niWiMax.isAvailable() && niWiMax.isConnectedOrConnecting()) {
                AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "wimax ConnectionAvailable");
                onConnectionAvailable(context);
            } else if (niEth != null && niEth.isAvailable() && niEth.isConnectedOrConnecting()) {
                AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "ethernet ConnectionAvailable");
                onConnectionAvailable(context);
            } else {
                AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "no ConnectionAvailable");
            }
        }
    }

    private void onConnectionAvailable(Context context) {
        // Disabling runs before scheduling, so no further connectivity broadcast reaches this
        // component until enableReceiver is called.
        disableReceiver(context);

        // Try to schedule queued event
        AnalyticsTracker.getInstance().scheduleIfQueued();
    }

    /**
     * Enable NetworkChangeReceiver broadcast receiver.
     *
     * @param context context
     */
    public static void enableReceiver(Context context) {
        AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "enableReceiver");

        ComponentName componentName = new ComponentName(context, NetworkChangeReceiver.class);
        final PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Disable NetworkChangeReceiver broadcast receiver.
     *
     * @param context context
     */
    public static void disableReceiver(Context context) {
        AppLog.logMessage(NetworkChangeReceiver.class.getSimpleName(), "disableReceiver");

        ComponentName componentName = new ComponentName(context, NetworkChangeReceiver.class);
        final PackageManager packageManager = context.getPackageManager();
        // Same component and flag as enableReceiver, only with the disabled state; after this the
        // system stops delivering broadcasts to this receiver.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
