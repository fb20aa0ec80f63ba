// Stand-in for the BlurNavigationDrawer helper (com.charbgr.BlurNavigationDrawer.library, charbgr),
// not served, under the obfuscated name the code calls.
package com.charbgr.BlurNavigationDrawer.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * a(view) takes a snapshot of the view as it is drawn now, unblurred.
 */
public final class a_2 {
    private a_2() {
    }

    public static Bitmap a(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
