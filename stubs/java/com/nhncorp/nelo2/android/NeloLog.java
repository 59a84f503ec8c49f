// Stand-in for NELO's NeloLog, the client of the NELO log collector: no collector can be reached, so each
// report is written to the Android log (tag "NeloLog") with the collector, app, user and custom fields it
// would carry.
package com.nhncorp.nelo2.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NeloLog {
	private static final String TAG = "NeloLog";

	private static String collector;
	private static String app;
	private static String userId;
	private static final Map<String, String> customMessages = new LinkedHashMap<String, String>();

	public static synchronized boolean init(Context context, String reportServer, int reportPort, String appId, String appVersion, String debugLevel) {
		if (reportServer == null || reportServer.length() == 0 || reportPort <= 0 || appId == null) {
			return false;
		}
		collector = reportServer + ":" + reportPort;
		app = appId + " " + appVersion;
		return true;
	}

	public static synchronized void setUserID(String id) {
		userId = id;
	}

	public static synchronized void putCustomMessage(String key, String value) {
		customMessages.put(key, value);
	}

	public static void debug(String errorCode, String message, String location) {
		report(Log.DEBUG, "DEBUG", errorCode, message, location);
	}

	public static void info(String errorCode, String message, String location) {
		report(Log.INFO, "INFO", errorCode, message, location);
	}

	public static void warn(String errorCode, String message, String location) {
		report(Log.WARN, "WARN", errorCode, message, location);
	}

	public static void error(String errorCode, String message, String location) {
		report(Log.ERROR, "ERROR", errorCode, message, location);
	}

	public static void fatal(String errorCode, String message, String location) {
		report(Log.ERROR, "FATAL", errorCode, message, location);
	}

	private static synchronized void report(int priority, String level, String errorCode, String message, String location) {
		if (collector == null) {
			return;
		}
		Log.println(priority, TAG, level + " " + errorCode + ": " + message + " at " + location
				+ " [" + collector + " " + app + " user " + userId + " " + customMessages + "]");
	}
}
