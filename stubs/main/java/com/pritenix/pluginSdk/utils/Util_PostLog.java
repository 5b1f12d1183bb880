/*
 * Stand-in for the plug-in SDK's start-up statistics log, whose server can't be had here: it only
 * notes the start in the device log.
 */
package com.pritenix.pluginSdk.utils;

import android.content.Context;
import android.util.Log;

public final class Util_PostLog {
	private Util_PostLog() {
	}

	public static void postStatisLog(Context context) {
		Log.i("Util_PostLog", "start of " + context.getPackageName());
	}
}
