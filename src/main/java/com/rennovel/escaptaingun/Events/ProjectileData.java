/*
 * Keeps one lazily created, reusable projectile description: the enemy bullet it comes from, its
 * position, velocity, size, texture region and rotation.
 */
package com.rennovel.escaptaingun.Events;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

public final class ProjectileData {
    private static ProjectileData instance;

    public EnemyBullet weaponData;
    public Vector3 position;
    public Vector2 velocity;
    public Vector2 size;
    public TextureRegion region;
    /**
     * -1 is the default, set here and restored by clear().
     */
    public float rotation = -1f;

    private ProjectileData() {
        position = new Vector3();
        velocity = new Vector2();
        size = new Vector2();
    }

    /**
     * Every call returns the same object after clear(), so obtaining again wipes whatever an
     * earlier caller filled in.
     */
    public final static ProjectileData obtain() {
        if (instance == null)
            instance = new ProjectileData();
        return instance.clear();
    }

    /**
     * Zeroes the three vectors in place instead of replacing them, so the objects allocated in the
     * constructor are kept.
     */
    public final ProjectileData clear() {
        weaponData = null;
        position.set(0, 0, 0);
        velocity.set(0, 0);
        size.set(0, 0);
        region = null;
        rotation = -1;

        return this;
    }

}
