package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.view.View;

/**
 * 外观Interface
 */
public interface Appearance {

	/**
	 * 要展示的View，每次都会重新被创建
	 */
	View createView(Context context);
}
