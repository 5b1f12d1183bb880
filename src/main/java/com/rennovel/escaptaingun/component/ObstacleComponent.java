/*
 * Describes an obstacle: an EntityType name, a TypeObstacle size class, an item list, health,
 * fade, a damage count, and the particle and scale used on destruction. reset empties the list and
 * sets dam, destroyScale and autoRemove to 1, 1 and true. It nulls the name and the particle.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.model.EntityType;

public class ObstacleComponent extends GameComponent {

    public static enum TypeObstacle {

        Small, Medium, Big
    };

    public EntityType name;
    public TypeObstacle type;
    public Array<Items> items = new Array<Items>();
    public boolean avoidBullet = false;
    public float health;
    public int fade;
    public int dam;
    public float destroyScale = 1;
    public GameAsset.ParticleName destroyParticle;
    public boolean autoRemove = true;

    @Override
    public void reset() {
        super.reset();
        health = 0;
        fade = 0;
        // clear empties the Array in place; the list object itself is kept.
        items.clear();
        avoidBullet = false;
        destroyParticle = null;
        destroyScale = 1;
        name = null;
        dam = 1;
        autoRemove = true;
    }
}
