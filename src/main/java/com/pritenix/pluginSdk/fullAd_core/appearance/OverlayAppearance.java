/*
 * Shows the first game as a centered square floating window of type `TYPE_SYSTEM_ALERT`, with a
 * close button in its corner. Window manager, params and current view live in static
 * `OverlayHolder` fields, so one overlay slot is shared across instances. A new call removes any
 * still-attached earlier overlay first. Once the overlay is added, the ad display is ended in the
 * core.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;
import com.pritenix.pluginSdk.utils.DeviceUtil;

import java.util.List;

/**
 * 浮层样式的外观，展示第一个游戏
 */
public final class OverlayAppearance implements Appearance {

	//数据
	private AdContext adContext = null;

	/**
	 * Recreated on each `createView`; clicking it runs `closeTask` before the game is handled.
	 */
	private ImageButton gameButton = null;

	/**
	 * Built with this appearance and passed to the game listener, so a game click runs it first.
	 */
	Runnable closeTask = new OverlayCloseTask(this);// 关闭后触发的任务

	/**
	 * 构造函数
	 */
	public OverlayAppearance(AdContext adContext) {
		this.adContext = adContext;
	}

	/**
	 * 创建浮层并加入WindowManager，返回null
	 */
	public View createView(Context context) {
		// 构建背景
		gameButton = new ImageButton(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.addView(gameButton, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 构架关闭按钮
		ImageButton closeButton = new ImageButton(context);
		closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setOnClickListener(new OverlayCloseListener(this));
		rootLayout.addView(closeButton, closeParams);
		// 将最早的一个浮层移除掉
		if (OverlayHolder.overlayView != null && OverlayHolder.overlayView.getParent() != null) {
			OverlayHolder.removeOverlay();
		}
		if (OverlayHolder.windowManager == null) {
			// Taken from the application context and cached statically, so later overlays reuse
			// it.
			OverlayHolder.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);// 赋值WindowManager
		}
		List<AdGame> games = adContext.getGames();
		// Only the first game is shown. A null first entry leaves the button without an icon or
		// click listener.
		final AdGame game = games.get(0);
		if (game != null) {
			gameButton.setBackgroundDrawable(game.getIcon());
			gameButton.setOnClickListener(new GameClickListener(gameButton, game, closeTask));
		}
		// 整体view的参数，最后需要addview到WindowManager中
		if (OverlayHolder.layoutParams == null) {
			OverlayHolder.layoutParams = new LayoutParams();
			OverlayHolder.layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示类型,重要
			OverlayHolder.layoutParams.format = PixelFormat.RGBA_8888;// 支持透明
			// With not-touch-modal, touches outside the overlay reach the windows beneath it.
			OverlayHolder.layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;// 默认可以响应外层的触摸事件
			OverlayHolder.layoutParams.gravity = Gravity.CENTER;// 居中
			// Width and height both come from the screen width, making a square: 720 px wide gives
			// 576 x 576.
			OverlayHolder.layoutParams.width = (int) (DeviceUtil.getScreenWidth(context) * 0.8f);
			OverlayHolder.layoutParams.height = (int) (DeviceUtil.getScreenWidth(context) * 0.8f);
		}
		// Cached so the next call, or a close, can find and remove it.
		OverlayHolder.overlayView = rootLayout;// 缓存view
		OverlayHolder.windowManager.addView(OverlayHolder.overlayView, OverlayHolder.layoutParams);
		// The overlay stays in the window manager while the core's ad display ends.
		AdContext.getInstance(context).finishAd();// 通知核心结束广告展示
		return null;
	}

}
