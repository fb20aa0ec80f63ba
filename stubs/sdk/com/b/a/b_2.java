// Stand-in for the Logentries Android logger (com.logentries.logger.AndroidLogger), not served,
// under the obfuscated names the code calls: records nothing remote, writes to logcat.
package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * a(context, token) gives the logger for an account token; a(message) logs one line.
 */
public class b_2 {
    private final String token;

    private b_2(String token) {
        this.token = token;
    }

    public static b_2 a(Context context, String token) {
        return new b_2(token);
    }

    public void a(String message) {
        Log.i("Logentries", message);
    }
}
