/*
 * Stand-in for the plug-in SDK's device helpers: screen size and installed packages.
 */
package com.pritenix.pluginSdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtil {
	private DeviceUtil() {
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
