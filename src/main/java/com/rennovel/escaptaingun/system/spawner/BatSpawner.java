/*
 * Spawns one animated bat projectile per enemy fire event. It multiplies the event's direction by
 * the bullet's speed and builds an entity from pooled components: the BAT animation, a half-size
 * sprite, a smaller hit box centred inside the sprite, and a shadow. The entity is registered with
 * the engine and appended to the caller's hit list. Two scratch vectors carry intermediate values
 * between steps, so one instance handles one spawn call at a time.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

/**
 * Handle spawning throwable attack of bat.
 */
public final class BatSpawner extends WeaponFireSystem.ProjectileSpawner {
    /**
     * Scratch vectors reused on every spawn; their values are copied into the components with set,
     * so later reuse does not move bats already spawned.
     */
    private Vector3 tmpPos;
    private Vector2 tmpVec;

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine
     */
    public BatSpawner(GamePooledEngine engine) {
        super(engine);
        tmpPos = new Vector3();
        tmpVec = new Vector2();
    }

    @Override
    final void spawn(Array<Entity> hits, ProjectileData data) {
        EnemyBullet bullet = data.weaponData;
        Vector3 position = data.position;
        int damage = bullet.damage;
        // WeaponFireSystem normalizes data.velocity before calling, so this is unit direction
        // times speed; direction (0, -1) with speed 300 gives (0, -300). Copying into tmpVec
        // leaves the event's vector unscaled.
        Vector2 velocity = tmpVec.set(data.velocity).scl(bullet.speed);
        Vector3 pos = tmpPos.set(position);

        Entity bat = engine.createEntity();
        AnimationComponent animation = engine.createComponent(AnimationComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        MovementComponent movement = engine.createComponent(MovementComponent.class);
        TextureComponent texture = engine.createComponent(TextureComponent.class);
        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        BulletEnemyComponent bullet1 = engine.createComponent(BulletEnemyComponent.class);
        ShadowComponent shadow = engine.createComponent(ShadowComponent.class);

        animation.removeOnComplete = false;
        animation.animation = GameAsset.AnimationName.BAT.getAnimation();

        bullet1.damage = damage;
        transform.pos.set(pos);
        movement.veloc.set(velocity);
        // The first key frame gives the texture a region to size from before any animation frame
        // is chosen, so the animation needs at least one frame.
        texture.region = animation.animation.getKeyFrames()[0];
        // The sprite is drawn at half the region size. The hit box is half of that again and is
        // offset by a quarter so it sits centred in the sprite. A 64x64 region gives a 32x32
        // sprite, a 16x16 box and an offset of (8, 8).
        texture.width = texture.region.getRegionWidth() * 0.5f;
        texture.height = texture.region.getRegionHeight() * 0.5f;
        bound.rectangle.width = texture.width / 2;
        bound.rectangle.height = texture.height / 2;
        bound.offset.set(texture.width / 4, texture.height / 4);
        shadow.scale = 0.5f;
        shadow.offsetY = -20f;

        bat.add(bullet1);
        bat.add(animation);
        bat.add(transform);
        bat.add(bound);
        bat.add(movement);
        bat.add(texture);
        bat.add(drawable);
        bat.add(shadow);

        engine.addEntity(bat);

        // The caller reads the hit list and clears it right after this call.
        hits.add(bat);
    }
}
