/*
 * Reads data/textures.txt once as JSON into a list of TextureInfo entries and returns that same
 * parsed bag on every later call.
 */
package com.rennovel.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

public class TextureInfoBag {

	public Array<TextureInfo> textures;

	private static TextureInfoBag instance;

	private TextureInfoBag() {

	}

	private static TextureInfoBag fetch() {
		Json json = new Json(JsonWriter.OutputType.json);
		// Without this element type the reader could not tell that the textures array holds
		// TextureInfo objects.
		json.setElementType(TextureInfoBag.class, "textures", TextureInfo.class);
		return json.fromJson(TextureInfoBag.class,
				Gdx.files.internal("data/textures.txt").readString());
	}

	/**
	 * Parsed once from data/textures.txt on first call, then shared.
	 */
	public static final TextureInfoBag getInstance() {
		if (instance == null) {
			// If reading or parsing throws, instance stays null and the next call tries again.
			instance = TextureInfoBag.fetch();
		}
		return instance;
	}
}
