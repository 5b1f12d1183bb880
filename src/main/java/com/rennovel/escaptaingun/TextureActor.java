/*
 * Actor that draws a TextureRegion at its position, sized to the region's pixel size and rotated
 * and scaled about its centre. A null region draws nothing.
 */
package com.rennovel.escaptaingun;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor for a sprite that is rendered using the Stage2D method.
 */
public class TextureActor extends Actor
{

    private TextureRegion region;

    /**
     * Leaves the region null, so nothing is drawn until setRegion supplies one.
     */
    public TextureActor()
    {

    }

    /**
     * region must not be null here, because its size is read at once.
     */
    public TextureActor(float x, float y, TextureRegion region)
    {
        this.region = region; 
        setPosition(0, 0);
        setWidth(region.getRegionWidth());
        setHeight(region.getRegionHeight());
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * A null region is accepted and stops drawing, and the actor keeps its last size and origin.
     */
    public final void setRegion(TextureRegion region)
    {
        this.region = region; 
        if (region != null)
        {
            setWidth(region.getRegionWidth());
            setHeight(region.getRegionHeight());
            setOrigin(getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (region != null)
        {
            // The tint alpha is multiplied by parentAlpha, so a fading parent fades the sprite
            // too.
            batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);

            // Draws the region's source rectangle from its texture with the actor's origin, size,
            // scale and rotation, and no flipping.
            batch.draw(region.getTexture(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(), region.getRegionX(), region.getRegionY(), region.getRegionWidth(),
                    region.getRegionHeight(), false, false);
        }
    }

}
