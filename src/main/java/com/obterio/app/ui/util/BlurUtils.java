/*
 * blur reads the bitmap, halved if asked, into an int array and runs boxBlur twice per round, rows
 * then columns. The passes swap between that array and a buffer, so each round leaves its result
 * back in the first array. That array becomes a new ARGB_8888 bitmap, and the input bitmap is
 * never written.
 */
package com.obterio.app.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps with a repeated box blur.
 */
public class BlurUtils {

    /**
     * Returns a blurred copy of the bitmap: a box blur of the given radius (in pixels) applied the
     * given number of times. With downscale the copy is made at half size first, which blurs
     * further for the same radius.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius, int times, boolean downscale) {
        Bitmap source = downscale
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true)
                : bitmap;
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // A radius of 2.6 rounds to 3; anything below 1.5 becomes 1.
        int r = Math.max(1, Math.round(radius));
        int[] buffer = new int[pixels.length];
        // With times 0, the pixels are copied unblurred.
        for (int i = 0; i < times; i++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, from in to out.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges, so with r 1 the first pixel averages two
                // pixels and inner ones average three.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0 to 255 despite the sign bit. The sums
                    // cannot overflow, since each is at most 255 times the line length.
                    a += pixel >>> 24;
                    red += (pixel >> 16) & 0xff;
                    green += (pixel >> 8) & 0xff;
                    blue += pixel & 0xff;
                    count++;
                }
                // Integer division truncates each average.
                out[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }
}
