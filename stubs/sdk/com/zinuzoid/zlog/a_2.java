// Stand-in for ZLog (com.zinuzoid.zlog, zinuzoid), not served, under the obfuscated name the code
// calls: a(message) and a(tag, message) log a line.
package com.zinuzoid.zlog;

public final class a_2 {
    private a_2() {
    }

    public static void a(String message) {
        ZLog.log(message);
    }

    public static void a(String tag, String message) {
        ZLog.log(tag, message);
    }
}
