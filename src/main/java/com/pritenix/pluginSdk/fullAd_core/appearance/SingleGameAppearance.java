/*
 * Shows one game as a full-screen image button with a close button at the top right. The first
 * game from the ad context is used, or the config's first default game when there is no game list.
 * A null first game gets a black background with no click action. Game clicks pass no close task,
 * so the view is left in place after a tap.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pritenix.pluginSdk.fullAd_core.AdContext;
import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.List;

public final class SingleGameAppearance implements Appearance {

	//数据
	AdContext adContext = null;

	private ImageButton gameButton = null;

	public SingleGameAppearance(AdContext adContext) {
		this.adContext = adContext;
	}

	/**
	 * 每次都会回调来获取view
	 */
	public View createView(Context context) {
		// 构建背景
		RelativeLayout rootLayout = new RelativeLayout(context);
		// Added before the close button, so the close button is drawn on top of the game image.
		gameButton = new ImageButton(context);
		rootLayout.addView(gameButton, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// 构架关闭按钮
		ImageButton closeButton = new ImageButton(context);
		closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Only the close button dismisses this view; the game button's listener has no close task.
		closeButton.setOnClickListener(new SingleGameCloseListener(this));
		rootLayout.addView(closeButton, closeParams);

		List<AdGame> games = adContext.getGames();
		if (games == null) {
			// With no game list, the first config default is shown and made clickable.
			List<AdGame> defaultGames = adContext.getConfig().getDefaultGames();
			gameButton.setBackgroundDrawable(defaultGames.get(0).getIcon());
			gameButton.setOnClickListener(new GameClickListener(gameButton, defaultGames.get(0), null));
		} else {
			final AdGame game = games.get(0);
			if (game != null) {
				gameButton.setBackgroundDrawable(game.getIcon());
				gameButton.setOnClickListener(new GameClickListener(gameButton, game, null));
			} else {
				gameButton.setBackgroundColor(Color.BLACK);
			}
		}
		return rootLayout;
	}

}
