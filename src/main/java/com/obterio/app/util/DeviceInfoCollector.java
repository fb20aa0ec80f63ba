/*
 * Collects the kernel version, distinct multitouch support, four Build fields, the network
 * operator name and the default locale into a new map with fixed keys. It logs the map and returns
 * it.
 */
package com.obterio.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obterio.app.AppLog;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfoCollector {

    public static HashMap<String, Object> getDeviceInfo(Context context) {
        HashMap<String, Object> deviceInfo = new HashMap<String, Object>();

        String kernelVersion = System.getProperty("os.version");
        // Distinct multitouch means the screen can track two or more independent touch points. The
        // result is stored in the map as a Boolean.
        boolean multiTouchFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String gsmOperator = telMgr.getNetworkOperatorName();

        deviceInfo.put("kernelVersion", kernelVersion);
        deviceInfo.put("MultiTouchFeature", multiTouchFeature);
        deviceInfo.put("Build.PRODUCT", Build.PRODUCT);
        deviceInfo.put("Build.BRAND", Build.BRAND);
        deviceInfo.put("Build.HARDWARE", Build.HARDWARE);
        deviceInfo.put("Build.MANUFACTURER", Build.MANUFACTURER);
        deviceInfo.put("gsmOperator", gsmOperator);
        // Locale.toString gives the language and country joined by an underscore, for example
        // en_US.
        deviceInfo.put("Locale", Locale.getDefault().toString());

        AppLog.logMessage("DeviceInformation", deviceInfo.toString());

        return deviceInfo;
    }
}
