/*
 * Stand-in for the cross-promotion ad SDK's game entry: one promoted game.
 */
package com.pritenix.pluginSdk.fullAd_core.cofig;

import android.graphics.drawable.Drawable;

import com.pritenix.pluginSdk.fullAd_core.AdContext;

public final class AdGame {
	private final AdContext adContext;
	private final Drawable icon;
	private final String packageName;
	private final String clickUrl;
	private final String websiteUrl;
	private final String picSrc;

	public AdGame(AdContext adContext, Drawable icon, String packageName, String clickUrl, String websiteUrl, String picSrc) {
		this.adContext = adContext;
		this.icon = icon;
		this.packageName = packageName;
		this.clickUrl = clickUrl;
		this.websiteUrl = websiteUrl;
		this.picSrc = picSrc;
	}

	public AdContext getAdContext() {
		return adContext;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}

	/** The store link of the game. */
	public String getClickUrl() {
		return clickUrl;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public String getPicSrc() {
		return picSrc;
	}
}
