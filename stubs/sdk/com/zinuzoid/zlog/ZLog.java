// Stand-in for ZLog (com.zinuzoid.zlog, zinuzoid), not served.
package com.zinuzoid.zlog;

/**
 * Hands each log line to the listener the app set; without one, lines are dropped.
 */
public final class ZLog {
    private static LogListener logListener;

    private ZLog() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void log(String message) {
        log("ZLog", message);
    }

    static void log(String tag, String message) {
        if (logListener != null) {
            logListener.onLog(tag, message);
        }
    }

    public interface LogListener {
        void onLog(String logTag, String message);
    }
}
