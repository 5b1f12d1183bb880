/*
 * Stand-in for the cross-promotion ad SDK's configuration: the default games, the grid's main
 * image and the grid layout type.
 */
package com.pritenix.pluginSdk.fullAd_core;

import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.List;

public final class AdConfig {
	private final List<AdGame> defaultGames;
	private final String mainImagePath;
	private final int gridType;

	public AdConfig(List<AdGame> defaultGames, String mainImagePath, int gridType) {
		this.defaultGames = defaultGames;
		this.mainImagePath = mainImagePath;
		this.gridType = gridType;
	}

	public List<AdGame> getDefaultGames() {
		return defaultGames;
	}

	public String getMainImagePath() {
		return mainImagePath;
	}

	public int getGridType() {
		return gridType;
	}
}
