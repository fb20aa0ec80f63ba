// Stand-in for ZLog (com.zinuzoid.zlog, zinuzoid), not served: the tagged logger.
package com.zinuzoid.zlog;

public final class zLog {
    private zLog() {
    }

    public static void log(String tag, String message) {
        ZLog.log(tag, message);
    }
}
