package com.rennovel.spriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

/** This {@link Loader} loads each image of the SCML file as a texture of its own, from the folder of the SCML file.
 */
public class LibGdxLoader extends Loader<Sprite> {

	/**
	 * atlasWidth and atlasHeight are accepted here but not passed on; only data reaches the
	 * Loader.
	 */
	public LibGdxLoader(Data data, int atlasWidth, int atlasHeight) {
		super(data);
	}

	@Override
	protected Sprite loadResource(FileReference ref) {
		// Each call creates a new Texture from root + "/" + the file name, and this loader owns it
		// until dispose.
		return new Sprite(new Texture(Gdx.files.internal(root + "/" + data.getFile(ref).name)));
	}

	/** Disposes the textures of the loaded sprites */
	public void dispose() {
		// Each sprite has a texture of its own, so each one is disposed here before super.dispose
		// runs.
		for (Sprite sprite : resources.values()) {
			sprite.getTexture().dispose();
		}
		super.dispose();
	}
}
