/*
 * Holds a TextureRegion, a drawing size, a blend flag and an offset. reset nulls the region,
 * zeroes the offset and restores size -1 and blend true.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class TextureComponent extends GameComponent {

    public TextureRegion region;
    /**
     * Width and height start at -1, and reset restores -1 rather than 0.
     */
    public float width = -1;
    public float height = -1;
    public boolean blend = true;
    public Vector2 offset = new Vector2();

    @Override
    public void reset() {
        region = null;
        offset.set(0, 0);
        width = -1;
        height = -1;
        blend = true;
        super.reset();
    }

}
