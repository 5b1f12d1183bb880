/*
 * Filled rectangle actor, drawn through ShapeActor, that scales about its centre.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Simple rectangular shape rendered using Stage2D.
 */
public final class RectActor extends ShapeActor
{
    public RectActor(float x, float y, float width, float height, ShapeRenderer renderer)
    {
        super(renderer);
        setPosition(0, 0);
        setWidth(width);
        setHeight(height);

        // The origin is the centre of the actor.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        
    }
    
    @Override
    public final void drawShape()
    {
        // Scaling keeps the rectangle centred: for width 100 and scaleX 0.5, x moves by 50 × 0.5 =
        // 25 and the width becomes 50.
        float xOffset = getWidth() / 2f;
        float yOffset = getHeight() / 2f;

        float scaleX = getScaleX();
        float scaleY = getScaleY();

        renderer.rect(getX() + (xOffset * (1 - scaleX)), getY() + (yOffset * (1 - scaleY)), getWidth() * scaleX, getHeight() * scaleY);
    }

}
