/*
 * Static logging helpers: log and debug both pass through logMessage, while logError writes
 * directly to Android's error log through Log.e.
 */
package com.obterio.app;

import android.util.Log;

public final class AppLog {		
	
	public static void logMessage(String tag, String message) {
	}
	
	public static void logException(String tag, String message, Throwable t) {
	}
	
	public static void log(String tag, String message) {
		logMessage(tag, message);
	}

	public static void debug(String tag, String message) {
		logMessage(tag, message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}
	
	public static void flush() {
	}
}
