/*
 * Implements the Spriter Drawer callbacks using libgdx. The draw method fetches a Sprite from the
 * loader and places it on the caller-owned SpriteBatch at the keyed object's position, offset by
 * its pivot. The circle, line, rectangle and setColor methods forward to the ShapeRenderer. The
 * batch and the renderer must already have begun before these calls.
 */
package com.rennovel.spriter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Timeline;

public class LibGdxDrawer extends Drawer<Sprite> {
	SpriteBatch batch;
	ShapeRenderer renderer;
	/**
	 * Multiplies each object's own alpha, which lets a whole animation fade.
	 */
	public float alpha = 1;
	/**
	 * Only its rgb values tint sprites, and its alpha is ignored.
	 */
	public Color color = new Color(Color.WHITE);

	public LibGdxDrawer(Loader<Sprite> loader, SpriteBatch batch, ShapeRenderer renderer) {
		super(loader);
		this.batch = batch;
		this.renderer = renderer;
	}

	@Override
	public void circle(float x, float y, float radius) {
		renderer.circle(x, y, radius);
	}

	@Override
	public void draw(Timeline.Key.Object object) {
		Sprite sprite = this.loader.get(object.ref);

		// The pivot is a fraction of the sprite's size. For example, a width of 64 with pivot.x
		// 0.5 gives px 32, so at position.x 100 the left edge rx is 68.
		float px = sprite.getWidth() * object.pivot.x;
		float rx = object.position.x - px;
		float py = sprite.getHeight() * object.pivot.y;
		float ry = object.position.y - py;

		sprite.setX(rx);
		sprite.setY(ry);
		// Putting the origin at the pivot makes rotation and scale turn around the keyed position.
		sprite.setOrigin(px, py);
		sprite.setRotation(object.angle);
		sprite.setColor(this.color.r, this.color.g, this.color.b, object.alpha * this.alpha);
		sprite.setScale(object.scale.x, object.scale.y);
		sprite.draw(batch);
	}

	public void line(float x1, float y1, float x2, float y2) {
		renderer.line(x1, y1, x2, y2);
	}

	@Override
	public void rectangle(float x, float y, float width, float height) {
		renderer.rect(x, y, width, height);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		// This only affects shapes; sprite tint comes from the color field.
		renderer.setColor(r, g, b, a);
	}
}
