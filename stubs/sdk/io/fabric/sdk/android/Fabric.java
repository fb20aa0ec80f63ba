// Stand-in for Fabric (io.fabric.sdk.android.Fabric), not served.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts kits. The stand-in kits need no start: they report nothing remote.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
