/*
 * Holds a Spriter Player plus drawing settings: visibility, alpha, a scale speed, a tint and a
 * LibGdxDrawer. reset returns the player to SpriterPlayerCache and restores the defaults of true,
 * 1, 1 and white.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.spriter.LibGdxDrawer;
import com.brashmonkey.spriter.Player;

public class SpriterComponent extends GameComponent {

    public Player shape;
    public boolean visible = true;
    public float alpha = 1.0f;
    public float scaleSpeed = 1.0f;
    /**
     * Its own copy of white, set back in place by reset.
     */
    public Color color = new Color(Color.WHITE);
    public LibGdxDrawer drawer;

    @Override
    public void reset() {
        drawer = null;
        // Only an existing player is freed. Nulling shape right after means a repeated reset
        // cannot free the same player twice.
        if (shape != null) {
            SpriterPlayerCache.getInstance().free(shape);
        }
        shape = null;
        visible = true;
        alpha = 1.0f;
        color.set(Color.WHITE);
        scaleSpeed = 1.0f;
        super.reset();
    }

}
