package com.rennovel.spriter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

/** This {@link Loader} can be used to load sprites with libgdx from a texture atlas.
 */
public class AtlasLoaderBB extends Loader<Sprite> {
	private TextureAtlas atlas;
	
	public AtlasLoaderBB(Data data, TextureAtlas atlas){
		this(data, atlas, "_");
	}
	/**
	 * The atlas is taken as given but still disposed by dispose, so the caller hands over
	 * ownership.
	 */
	public AtlasLoaderBB(Data data, TextureAtlas atlas, String spliter){
		super(data);
		this.atlas = atlas;
		for(TextureAtlas.AtlasRegion region : this.atlas.getRegions()){
			// Indexed regions are renamed so a frame named "run" with index 3 becomes "run_3",
			// matching Spriter file names.
			if(region.index != -1) region.name += spliter + region.index;
		}
	}

	/** Disposes the atlas of this loader */
	public void dispose() {
		super.dispose();
		this.atlas.dispose();
	}

	@Override
	protected Sprite loadResource(FileReference ref) {
		// Spriter file names carry ".png"; stripping it gives the atlas region name. Returns null
		// if no region matches.
		Sprite sprite = atlas.createSprite(data.getFile(ref).name.replace(".png", ""));
		return sprite;
	}
}
