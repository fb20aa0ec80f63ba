/*
 * Reports whether the LINE app is installed at version code 230 or later, and opens its Play Store
 * page through PlayStoreIntent.
 */
package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obterio.app.ui.intent.PlayStoreIntent;

public class LineAppHelper {

    private static final int LINE_MIN_VERSION_CODE = 230;

    public static boolean isLineInstalled(Context context) {
        boolean installed = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            // An older install counts as not installed. Example: versionCode 229 returns false,
            // the same as when the package is absent.
            if (LINE_MIN_VERSION_CODE <= packageInfo.versionCode) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // LINE is not installed
        }
        return installed;
    }

    public static void openLineInStore(Activity context) {
        new PlayStoreIntent(context, "jp.naver.line.android").start(context);
    }
}
