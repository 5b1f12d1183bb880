/*
 * Fires the firework weapon: one shell launched straight up from the holder's offset, which
 * explodes on collision through a shared FireworkCollisionListener. spawnBullet builds both shells
 * and fragments. The trigger flag decides whether the entity gets the listener and a trigger
 * delay, and it picks a larger or smaller sprite. Acceleration and sprite rotation are both
 * derived from the velocity's angle. The scratch vectors are package-visible because the listener
 * refills them for each fragment.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.WeaponHolder;
import com.rennovel.escaptaingun.weapon.Weapon;

/**
 * Handle firework spawning.
 */
public final class FireworkSpawner extends WeaponFireSystem.WeaponSpawner {
    /**
     * Shared with FireworkCollisionListener, which reuses them while spawning fragments.
     */
    Vector3 tmpPos;
    Vector2 tmpVec;

    /**
     * A single listener instance serves every triggering shell. It is built during field
     * initialisation, before the constructor body runs.
     */
    private BulletAliveComponent.BulletAliveCollisionListener collisionListener =
            new FireworkCollisionListener(this);

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine.
     */
    public FireworkSpawner(GamePooledEngine engine) {
        super(engine);
        tmpPos = new Vector3();
        tmpVec = new Vector2();
    }

    /**
     * Spawn a bullet.
     * 
     * @param damage
     *            firework bullet damage.
     * @param veloc
     *            firework bullet velocity.
     * @param pos
     *            firework position.
     * @param trigger
     *            firework alive trigger.
     * @return return created firework.
     */
    final Entity spawnBullet(float damage, Vector2 veloc, Vector3 pos, boolean trigger) {

        // Creates, registers and returns one firework entity. Only a triggering shell gets the
        // listener and the 0.3 delay.
        Entity firework = engine.createEntity();

        BulletAliveComponent bullet = engine.createComponent(BulletAliveComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        MovementComponent movement = engine.createComponent(MovementComponent.class);
        TextureComponent texture = engine.createComponent(TextureComponent.class);
        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);

        if (trigger) {
            bullet.listener = collisionListener;
            bullet.trigger = true;
            bullet.triggerDelay = 0.3f;
        }

        bullet.damage = damage;
        transform.pos.set(pos);
        movement.veloc.set(veloc);
        // Rotating (0, 1000) by angle minus 90 points the acceleration along the velocity. For
        // example, velocity (0, 500) has angle 90 and keeps (0, 1000), and velocity (500, 0) has
        // angle 0 and gives (1000, 0).
        movement.accel.set(0f, 1000).rotate(veloc.angle() - 90);

        float scX = 0.5f;
        float scY = 0.7f;

        // Fragments use 80% of the shell's scale on both axes. A 40x60 region gives a 20x42 shell
        // and a 16x33.6 fragment.
        if (!trigger) {
            scX = 0.4f;
            scY = 0.56f;
        }

        texture.region =
                GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER)
                        .findRegion("danphaohoa");
        texture.width = texture.region.getRegionWidth() * scX;
        texture.height = texture.region.getRegionHeight() * scY;
        // The hit box is computed separately but equals the sprite size.
        bound.rectangle.width = texture.region.getRegionWidth() * scX;
        bound.rectangle.height = texture.region.getRegionHeight() * scY;

        transform.originX = texture.width / 2;
        transform.originY = texture.height / 2;
        // Resetting to 0 before adding makes the result exactly angle minus 90, so a velocity at
        // 20 degrees gives -70.
        transform.current_rotation = 0;

        transform.current_rotation += veloc.angle() - 90;

        firework.add(bullet);
        firework.add(transform);
        firework.add(bound);
        firework.add(movement);
        firework.add(texture);
        firework.add(drawable);

        engine.addEntity(firework);

        return firework;
    }

    @Override
    final void spawn(Array<Entity> hits, WeaponHolder holder) {
        Weapon weapon = holder.weapon;
        Vector3 startPos = holder.offset;

        hits.add(spawnBullet(weapon.damage, tmpVec.set(0f, weapon.speed), tmpPos.set(startPos),
                true));
    }
}
