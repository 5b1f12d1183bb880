/*
 * Stand-in for the core of the cross-promotion ad SDK (not part of this project): the state the
 * appearances read while one ad is shown. The newest AdContext is the one getInstance returns, so
 * the appearances' two routes to the core meet in one object.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;

import com.pritenix.pluginSdk.fullAd_core.cofig.AdGame;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdContext {
	private static AdContext instance;

	private final Context context;
	private final AdConfig config;
	private final List<AdGame> games;
	private final ImageLoader imageLoader;
	private final Executor executor = Executors.newSingleThreadExecutor();
	private boolean finished;

	public AdContext(Context context, AdConfig config, List<AdGame> games) {
		this.context = context;
		this.config = config;
		this.games = games;
		this.imageLoader = new ImageLoader(context);
		instance = this;
	}

	public static AdContext getInstance(Context context) {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public AdConfig getConfig() {
		return config;
	}

	/** The games to show; null when the config's default games are to be shown. */
	public List<AdGame> getGames() {
		return games;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Executor getExecutor() {
		return executor;
	}

	/** Ends the ad display. */
	public void finishAd() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}
}
