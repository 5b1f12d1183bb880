/*
 * Maps an appearance type code to the `Appearance` that builds the ad's view. The factory is a
 * lazy singleton holding the `AdContext` it was first created with, and each appearance it makes
 * receives that same context. Codes 0 through 5 all yield the grid; the grid then reads its layout
 * variant from the config, not from this code.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.utils.LogUtil;

/**
 * 外观工厂
 */
public final class AppearanceFactory {

	//单例
	private static AppearanceFactory instance = null;

	//数据
	private AdContext adContext = null;

	/**
	 * 构造函数
	 */
	private AppearanceFactory(AdContext adContext) {
		this.adContext = adContext;
	}

	/**
	 * 获取该单例
	 */
	public static AppearanceFactory getInstance(AdContext adContext) {
		// The first call fixes the `AdContext`; later calls return the existing instance and
		// ignore their argument.
		if (instance == null) {
			instance = new AppearanceFactory(adContext);
		}
		return instance;
	}

	/**
	 * 根据外观type生产外观
	 */
	public Appearance createAppearance(final int type) {
		Appearance result = null;
		switch (type) {
			// -1 and any unmatched code both give `EmptyAppearance`, which ends the ad instead of
			// drawing anything.
			case -1:
				result = new EmptyAppearance();
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:// 网格样式
				result = new GridAppearance(adContext);
				break;
			case 6:
				result = new SingleGameAppearance(adContext);
				break;
			case 7:// 列表开屏
				result = new ListAppearance(adContext);
				break;
			case 8:// 浮层样式
				result = new OverlayAppearance(adContext);
				break;
			case 9:
				result = new FlingPage(adContext);
				break;
			case 10:// 滑动覆盖
				result = new FlingOverlayAppearance(adContext);
				break;
			default:
				// For example, type 42 is logged here and falls back to the empty appearance.
				LogUtil.log("未case到" + type + "，进入了默认的外观！");
				result = new EmptyAppearance();
				break;
		}
		return result;
	}

}
