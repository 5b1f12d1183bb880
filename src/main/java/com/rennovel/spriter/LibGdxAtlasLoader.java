package com.rennovel.spriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

/** This {@link Loader} can be used to load sprites with libgdx from a texture atlas.
 */
public class LibGdxAtlasLoader extends Loader<Sprite> {
	private TextureAtlas atlas;
	
	public LibGdxAtlasLoader(Data data, FileHandle atlasFile){
		this(data, atlasFile, "_");
	}
	public LibGdxAtlasLoader(Data data, FileHandle atlasFile, String spliter){
		super(data);
		this.atlas = new TextureAtlas(atlasFile);
		// Renames indexed regions to name + spliter + index, e.g. "walk" index 2 becomes "walk_2",
		// so frame lookups by file name succeed.
		for(TextureAtlas.AtlasRegion region : this.atlas.getRegions()){
			if(region.index != -1) region.name += spliter + region.index;
		}
	}

	/** Creates a new {@link LibGdxAtlasLoader} based on the given atlas and {@link Data}.
	 */
	public LibGdxAtlasLoader(Data data, TextureAtlas atlas) {
		super(data);
		this.atlas = atlas;
		// Same renaming with a fixed "_" separator.
		for(TextureAtlas.AtlasRegion region : this.atlas.getRegions()){
			if(region.index != -1) region.name += "_" + region.index;
		}
	}

	/** Disposes the atlas of this loader */
	public void dispose() {
		super.dispose();
		// The atlas is disposed here in every constructor case, including one passed in by the
		// caller.
		this.atlas.dispose();
	}

	@Override
	protected Sprite loadResource(FileReference ref) {
		// The ".png" suffix is removed because atlas regions are named without extensions.
		Sprite sprite = atlas.createSprite(data.getFile(ref).name.replace(".png", ""));
		return sprite;
	}
}
