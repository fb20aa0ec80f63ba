// Stand-in for Fabric (io.fabric.sdk.android.Fabric), not served, under the obfuscated name the
// code calls: with(Context, Kit...) is a(Context, Object...).
package io.a.a.a;

import android.content.Context;

/**
 * Starts kits. The stand-in kits need no start: they report nothing remote.
 */
public class c_2 {
    public static void a(Context context, Object... kits) {
    }
}
