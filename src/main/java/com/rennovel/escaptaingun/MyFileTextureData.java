package com.rennovel.escaptaingun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * File texture data whose size and flags GameAsset sets by hand. While returnType is Custom the
 * texture gets empty storage of width x height without reading the file; once switched to Pixmap
 * and managed, each reload reads the pixels from the file.
 */
public class MyFileTextureData implements TextureData {
	final FileHandle file;
	public int width, height;
	public boolean isPrepared;
	public boolean managed;
	public TextureDataType returnType = TextureDataType.Custom;
	private Pixmap.Format format;
	private Pixmap pixmap;
	private boolean useMipMaps;

	public MyFileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps) {
		this.file = file;
		this.pixmap = preloadedPixmap;
		this.format = format;
		this.useMipMaps = useMipMaps;
	}

	@Override
	public TextureDataType getType() {
		return returnType;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		// A preloaded pixmap skips the file read once; after consumePixmap clears it, the next
		// prepare reads the file.
		if (pixmap == null) {
			pixmap = new Pixmap(file);
		}
		width = pixmap.getWidth();
		height = pixmap.getHeight();
		if (format == null) {
			format = pixmap.getFormat();
		}
		isPrepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		isPrepared = false;
		Pixmap consumed = pixmap;
		pixmap = null;
		return consumed;
	}

	@Override
	public boolean disposePixmap() {
		// True tells the texture to dispose the pixmap it consumed; this class keeps no copy.
		return true;
	}

	@Override
	public void consumeCustomData(int target) {
		// A null data pointer allocates width x height RGBA storage with undefined contents, so
		// both sizes must be set first.
		Gdx.gl.glTexImage2D(target, 0, GL20.GL_RGBA, width, height, 0, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, null);
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		// Before any format is known, RGBA8888 is reported to match the custom upload.
		return format == null ? Pixmap.Format.RGBA8888 : format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return managed;
	}
}
