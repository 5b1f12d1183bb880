/*
 * Draws nothing: asking for its view tells the core to end the ad display and returns null.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.view.View;

import com.pritenix.pluginSdk.fullAd_core.AdContext;

/**
 * 空的外观
 */
public final class EmptyAppearance implements Appearance {

	public View createView(Context context) {
		AdContext.getInstance(context).finishAd();// 通知核心结束广告展示
		return null;
	}

}
