package com.rennovel.texture;

/**
 * The real pixel size of one single texture file, so it can be created before its pixels are read.
 */
public class TextureInfo {
	/**
	 * Each entry is filled from JSON; width and height are in pixels.
	 */
	public String handleName;
	public int width;
	public int height;
}
