/*
 * Appends the serial, board, brand, CPU ABI, device, manufacturer, model and product strings
 * without separators and returns HashUtils.md5 of the result. Because of this, both the values and
 * their order determine the fingerprint.
 */
package com.obterio.app.util;

import android.os.Build;

public class DeviceIdentifier {

    /**
     * @return a hashed fingerprint built from the device's build properties
     */
    public static String getDeviceFingerprint() {
        StringBuilder unique = new StringBuilder();
        
        unique.append(Build.SERIAL);
        unique.append(Build.BOARD);
        unique.append(Build.BRAND);
        unique.append(Build.CPU_ABI);
        unique.append(Build.DEVICE);
        unique.append(Build.MANUFACTURER);
        unique.append(Build.MODEL);
        unique.append(Build.PRODUCT);
        
        return HashUtils.md5(unique.toString());
    }
}
