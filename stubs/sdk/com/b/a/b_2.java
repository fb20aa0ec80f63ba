// Stand-in for the Logentries Android logger (com.logentries.logger.AndroidLogger; le_android
// is not served here), under the obfuscated names the code calls: records nothing remote,
// writes to logcat.
package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * a(context, token) gives the logger for an account token; a(message) logs one line.
 */
public class b_2 {
    private b_2() {
    }

    /**
     * The token is ignored here; Logentries sends lines to that token's log.
     */
    public static b_2 a(Context context, String token) {
        return new b_2();
    }

    public void a(String message) {
        Log.i("Logentries", message);
    }
}
