/*
 * Reporting helpers for broken assumptions. Every check funnels into report(String), which builds
 * an IllegalStateException with the message, logs the message through AppLog.logError and passes
 * the exception to CrashReporter.logException, all without throwing. The many aliases differ only
 * in the message they pass.
 */
package com.obterio.app;

import com.obterio.app.tracking.CrashReporter;

/**
 * Checks of what the code takes for granted. Like DebugAssert they never stop the app: a failed
 * check is logged and sent to the crash reporter as a non-fatal IllegalStateException, and the
 * caller goes on. Only triggerCrash crashes, on purpose.
 */
public final class ErrorReporter {

    public static void check(boolean condition) {
        if (!condition) {
            report("check failed");
        }
    }

    /**
     * The overload is picked by static type, so a boxed Boolean lands here and is only
     * null-checked; Boolean.FALSE passes.
     */
    public static void check(Object object) {
        reportIfNull(object);
    }

    public static void checkTrue(boolean condition) {
        check(condition);
    }

    public static void checkNotNull(Object object) {
        reportIfNull(object);
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void assertNotNull(Object object) {
        reportIfNull(object);
    }

    public static void reportIfNull(Object object) {
        if (object == null) {
            report("unexpected null");
        }
    }

    public static void reportUnexpectedState() {
        report("unexpected state");
    }

    public static void reportUnsupportedCall() {
        report("unsupported call");
    }

    public static void reportError() {
        report();
    }

    public static void report() {
        report("error");
    }

    public static void report(String message) {
        // The exception is created but never thrown, so its stack trace records the chain of calls
        // that led to report.
        IllegalStateException exception = new IllegalStateException(message);
        AppLog.logError("ErrorReporter", message);
        CrashReporter.logException(exception);
    }

    /**
     * This is the only method here that throws, and nothing in this class catches it.
     */
    public static void triggerCrash() {
        throw new RuntimeException("Crash triggered on purpose");
    }
}
