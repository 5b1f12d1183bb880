package com.rennovel.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A texture atlas loaded from an internal pack file path.
 */
public class NamedTextureAtlas extends TextureAtlas {
	/**
	 * The path is resolved as an internal file, relative to the app's assets.
	 */
	public NamedTextureAtlas(String internalPackFile) {
		super(Gdx.files.internal(internalPackFile));
	}
}
