/*
 * A click handler for the grid's top image that opens the first game, through the same path as
 * tapping that game's own cell.
 */
package com.pritenix.pluginSdk.fullAd_core.appearance;

import android.view.View;
import android.widget.ImageButton;

import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.List;

/**
 * 点击顶部的大图：打开第一个游戏
 */
final class GridMainButtonListener implements View.OnClickListener {
	private final GridAppearance outer;

	GridMainButtonListener(GridAppearance outer) {
		this.outer = outer;
	}

	public void onClick(View view) {
		List<AdGame> games = outer.adContext.getGames();
		// A null game list from the context falls back to the config's default games.
		if (games == null) {
			games = outer.adContext.getConfig().getDefaultGames();
		}
		// Nothing happens on an empty list or a null first entry; the tapped view must be an
		// ImageButton for the cast below.
		if (!games.isEmpty() && games.get(0) != null) {
			new GameClickListener((ImageButton) view, games.get(0), null).onClick(view);
		}
	}
}
