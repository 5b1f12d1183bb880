/*
 * Handles a tap on a game icon. It first runs an optional close task, then queues a click log on
 * the ad context's executor, then tries to send the user to the game. An installed game is
 * launched. Otherwise the Play Store is opened with the click URL, or, with no store, an in-app
 * web view of the game's website. Each failure path, and the case with nowhere to go, ends the ad
 * through `finishAd`.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;
import com.pritenix.pluginSdk.fullAd_core.web.WebViewer;
import com.pritenix.pluginSdk.utils.DeviceUtil;
import com.pritenix.pluginSdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class GameClickListener implements View.OnClickListener {

	// 关闭任务
	private Runnable closeTask = null;

	// 数据
	private ImageButton button = null;
	/**
	 * Supplies the click and picture URLs for logging and the package name that decides between
	 * launching and installing.
	 */
	private AdGame game = null;

	public GameClickListener(ImageButton button, AdGame game, Runnable closeTask) {
		this.button = button;
		this.game = game;
		this.closeTask = closeTask;
	}

	public void onClick(View view) {

		// Runs before logging or navigation, so an overlay can be taken down before the next
		// screen opens.
		if (closeTask != null) {
			closeTask.run();
		}

		AdContext adContext = game.getAdContext();
		final Context context = adContext.getContext();

		// 打点统计，在线程池中执行
		Map<String, String> params = new HashMap<String, String>();
		params.put("click_url", game.getClickUrl());
		params.put("pic_src", game.getPicSrc());
		params.put("group", "2");
		ClickLogTask clickLogTask = new ClickLogTask(this, params, adContext);
		// Posted off the UI thread; the click goes on to navigation without waiting for the
		// request.
		adContext.getExecutor().execute(clickLogTask);

		if (DeviceUtil.isAppInstalled(context, game.getPackageName())) {//已经安装了目标包
			try {
				PackageManager packageManager = context.getPackageManager();
				// 通过包获取activity
				Intent it = packageManager.getLaunchIntentForPackage(game.getPackageName());
				// A null launch intent starts nothing and does not call `finishAd`. On success, an
				// `Activity` context is finished after the game starts.
				if (it != null) {
					context.startActivity(it);
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			} catch (Exception e) {
				if (LogUtil.isDebug)
					e.printStackTrace();
				adContext.finishAd();
			}
		} else {// 没安装目标包
			try {
				String websiteUrl = game.getWebsiteUrl();
				String marketUrl = game.getClickUrl();
				Uri uri = Uri.parse(marketUrl);
				// If the store app is installed, the click URL is opened as an intent restricted
				// to that store package.
				if (DeviceUtil.isAppInstalled(context, "com.android.vending")) {// 手机有应用市场
					final Intent it = new android.content.Intent(Intent.ACTION_VIEW, uri);
					it.setPackage("com.android.vending");
					context.startActivity(it);
				} else if (websiteUrl != null && !websiteUrl.trim().equals("") && websiteUrl.startsWith("http")) {// 手机没有应用市场而游戏提供了网站，在游戏内部直接显示
					try {
						WebViewer.getInstance().open(context, websiteUrl);
					} catch (Exception e) {
						if (LogUtil.isDebug)
							e.printStackTrace();
						adContext.finishAd();
					}
				} else {
					adContext.finishAd();// 如果没有市场也没有websiteUrl，就可能跳转不出去。这种情况下，再通知下core，别什么也不动。
				}
			} catch (Exception e) {
				// 可能即不能打开市场，也不能打开手机浏览器
				if (LogUtil.isDebug)
					e.printStackTrace();
				adContext.finishAd();
			} catch (Error e) {
				if (LogUtil.isDebug)
					e.printStackTrace();
				adContext.finishAd();
			}
		}
	}
}
