/*
 * Stand-in for the cross-promotion ad SDK's image loader: reads an image from the app's assets.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {
	private final Context context;

	ImageLoader(Context context) {
		this.context = context;
	}

	public BitmapDrawable loadDrawable(String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return new BitmapDrawable(context.getResources(), in);
		} catch (IOException e) {
			throw new IllegalArgumentException("no image " + path, e);
		}
	}
}
