// Stand-in for ZLog (com.zinuzoid.zlog, zinuzoid), not served: logs under a tag or an object's
// class name.
package com.zinuzoid.zlog;

public final class Logger {
    private Logger() {
    }

    public static void log(Object tag, String message) {
        ZLog.log(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), message);
    }
}
