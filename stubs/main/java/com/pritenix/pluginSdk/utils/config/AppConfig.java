/*
 * Stand-in for the plug-in SDK's app configuration: the app key is the app's package name.
 */
package com.pritenix.pluginSdk.utils.config;

import android.content.Context;

public final class AppConfig {
	private final String appKey;

	private AppConfig(String appKey) {
		this.appKey = appKey;
	}

	public static AppConfig getInstance(Context context) {
		return new AppConfig(context.getPackageName());
	}

	public String getAppKey() {
		return appKey;
	}
}
