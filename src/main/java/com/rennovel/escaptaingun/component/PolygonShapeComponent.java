/*
 * A list of points and a color. reset empties the list and sets the color back to white in place.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PolygonShapeComponent extends GameComponent {

    public Array<Vector2> points = new Array<>();
    /**
     * A copy of Color.WHITE, so changing this color leaves the shared constant unchanged.
     */
    public Color color = new Color(Color.WHITE);

    @Override
    public void reset() {
        super.reset();
        points.clear();
        color.set(Color.WHITE);
    }

}
