package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.utils.HttpUtil;
import com.pritenix.pluginSdk.utils.LogUtil;
import com.pritenix.pluginSdk.utils.config.AppConfig;

import java.util.Map;

final class ClickLogTask implements Runnable {

	// 数据
	final GameClickListener clickListener;
	private final Map params;// 请求的参数
	private final AdContext adContext;// 应用程序上下文.

	ClickLogTask(GameClickListener outer, Map params, AdContext adContext) {
		this.clickListener = outer;
		this.params = params;
		this.adContext = adContext;
	}

	/**
	 * Posts the click parameters, signed with the app key, on an executor thread. The response is
	 * only logged.
	 */
	public void run() {
		Context context = adContext.getContext();
		// http请求
		String key = AppConfig.getInstance(context).getAppKey();
		String json = HttpUtil.post(params, "UTF-8", key);
		LogUtil.logDebug("fullAd_commitLog4 click:" + json);
	}

}
