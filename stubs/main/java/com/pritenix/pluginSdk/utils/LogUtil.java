/*
 * Stand-in for the plug-in SDK's logger: writes to the device log.
 */
package com.pritenix.pluginSdk.utils;

import android.util.Log;

public final class LogUtil {
	public static boolean isDebug = false;

	private LogUtil() {
	}

	public static void log(String message) {
		Log.i("pluginSdk", message);
	}

	public static void logDebug(String message) {
		if (isDebug) {
			Log.d("pluginSdk", message);
		}
	}
}
