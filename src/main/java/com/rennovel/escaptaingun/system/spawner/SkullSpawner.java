/*
 * Spawns one spinning skull projectile per enemy fire event, taking most of its setup from the
 * ProjectileData. The event's direction is scaled by the bullet's speed. data.size is copied in as
 * acceleration. An optional region and spin speed each fall back to defaults when the event leaves
 * them out. The entity gets a sprite at 80% scale, an equal hit box, an initial rotation derived
 * from the velocity angle, and a shadow. It is registered with the engine and added to the
 * caller's hit list.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

/**
 * Handles logic for creation skull bullets from skullthrowable.
 */
public final class SkullSpawner extends WeaponFireSystem.ProjectileSpawner {

    /**
     * Scratch vectors reused each spawn; components copy from them with set.
     */
    private Vector3 tmpPos;
    private Vector2 tmpVec;

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine
     */
    public SkullSpawner(GamePooledEngine engine) {
        super(engine);
        tmpPos = new Vector3();
        tmpVec = new Vector2();
    }

    @Override
    final void spawn(Array<Entity> hits, ProjectileData data) {
        EnemyBullet bullet = data.weaponData;
        Vector3 position = data.position;
        int damage = bullet.damage;
        // The direction arrives normalized from WeaponFireSystem, so the result has length
        // bullet.speed.
        Vector2 velocity = tmpVec.set(data.velocity).scl(bullet.speed);
        // data.size is used as the acceleration vector and is copied, not kept.
        Vector2 acceleration = data.size;
        Vector3 pos = tmpPos.set(position);
        TextureRegion region = data.region;
        float rotation = data.rotation;

        Entity skull = engine.createEntity();
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        MovementComponent movement = engine.createComponent(MovementComponent.class);
        TextureComponent texture = engine.createComponent(TextureComponent.class);
        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        BulletEnemyComponent bullet1 = engine.createComponent(BulletEnemyComponent.class);
        RotationComponent rotation1 = engine.createComponent(RotationComponent.class);
        ShadowComponent shadow = engine.createComponent(ShadowComponent.class);

        // A rotation of exactly -1 selects 720. Any other value, including 0, is used as given.
        rotation1.speed = rotation == -1f ? 720f : rotation; // default
        bullet1.damage = damage;
        transform.pos.set(pos);
        movement.veloc.set(velocity);
        movement.accel.set(acceleration);
        // A null region falls back to the CHARACTER atlas entry; otherwise the event's region is
        // used.
        texture.region =
                region == null ? GameAsset.getInstance()
                        .fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("danquai")
                        : region;
        // The sprite and hit box are both 80% of the region, with the origin at the sprite centre.
        // A 50x40 region gives 40x32 with origin (20, 16).
        texture.width = texture.region.getRegionWidth() * 0.8f;
        texture.height = texture.region.getRegionHeight() * 0.8f;
        bound.rectangle.width = texture.region.getRegionWidth() * 0.8f;
        bound.rectangle.height = texture.region.getRegionHeight() * 0.8f;
        transform.originX = texture.width / 2;
        transform.originY = texture.height / 2;
        // The starting rotation is the velocity angle plus 90, so a velocity to the right (angle
        // 0) gives 90 and a velocity straight down (angle 270) gives 360.
        transform.current_rotation = 90 + velocity.angle();
        shadow.scale = 0.5f;
        shadow.offsetY = -20f;

        skull.add(bullet1);
        skull.add(transform);
        skull.add(bound);
        skull.add(movement);
        skull.add(texture);
        skull.add(drawable);
        skull.add(rotation1);
        skull.add(shadow);
        engine.addEntity(skull);

        // The caller clears the hit list after this call returns.
        hits.add(skull);
    }
}
