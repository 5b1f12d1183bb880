/*
 * Group that paints a filled rectangle or circle in its own colour behind its children, using a
 * ShapeRenderer that shares the batch's projection and transform. With a null shape, only the
 * children are drawn.
 */
package com.rennovel.escaptaingun.shape;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Group;

public final class ShapeGroup extends Group {
	private ShapeRenderer renderer;
	private ShapeKind shape;
	
	public enum ShapeKind {
		RECTANGLE, CIRCLE
	}
	
	public ShapeGroup (ShapeRenderer renderer, ShapeKind shape) {
		this.renderer = renderer;
		this.shape = shape;
	}
	
	@Override
	public final void draw (Batch batch, float parentAlpha) {
		
		if (null != shape) {
			// The batch is paused while the shape renderer draws.
			batch.end();
			
			// Copying both matrices puts the shape in the same coordinate space as the batch's
			// sprites.
			renderer.setProjectionMatrix(batch.getProjectionMatrix());
			renderer.setTransformMatrix(batch.getTransformMatrix());
			renderer.begin(ShapeType.Filled);
			// Blending lets the colour's alpha show through; it is disabled again once the shape
			// is done.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			renderer.setColor(getColor());
			switch (shape) {
			case RECTANGLE:
				// The rectangle follows the group's origin, scale and rotation.
				renderer.rect(getX(), getY(), 
						getOriginX(), getOriginY(), 
						getWidth(), getHeight(), 
						getScaleX(), getScaleY(), 
						getRotation());
				break;
			case CIRCLE:
				// The circle is centred in the bounds with radius half the width, ignoring height
				// and scale: 100 by 60 at (10, 20) gives centre (60, 50) and radius 50.
				renderer.circle(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.5f, getWidth() * 0.5f);
				break;
			}
			
			renderer.end();
			
			Gdx.gl.glDisable(GL20.GL_BLEND);
			
			// The batch must be running again before the children draw through it.
			batch.begin();
		}
		
		super.draw(batch, parentAlpha);
	}
}
