/*
 * Spawns a snow projectile for the freeze attack. The sprite and hit box are the full size of a
 * BACKGROUND atlas region. Velocity is the event's normalized direction times the bullet speed.
 * The entity spins at a fixed rate in a randomly chosen direction. An EnemySnowBulletComponent and
 * a shadow are attached with their default values, and the entity is registered with the engine
 * but not added to the hit list.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.EnemySnowBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ProjectileData;

/**
 * Handle spawning snow freeze attack.
 */
public final class SnowSpawner extends WeaponFireSystem.ProjectileSpawner {

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine
     */
    public SnowSpawner(GamePooledEngine engine) {
        super(engine);
    }

    @Override
    final void spawn(Array<Entity> hits, ProjectileData data) {
        Entity bullet = engine.createEntity();

        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        TextureComponent texture = engine.createComponent(TextureComponent.class);
        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        EnemySnowBulletComponent enm = engine.createComponent(EnemySnowBulletComponent.class);
        MovementComponent move = engine.createComponent(MovementComponent.class);
        RotationComponent rotate = engine.createComponent(RotationComponent.class);
        ShadowComponent shadow = engine.createComponent(ShadowComponent.class);

        // Looks the region up in the atlas on every spawn, so the atlas must be loaded.
        texture.region =
                GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.BACKGROUND)
                        .findRegion("tuyet");
        texture.width = texture.region.getRegionWidth();
        texture.height = texture.region.getRegionHeight();
        bound.rectangle.width = texture.width;
        bound.rectangle.height = texture.height;
        // Sets the copy in move.veloc and scales it there, so data.velocity itself stays a unit
        // vector.
        move.veloc.set(data.velocity).scl(data.weaponData.speed);
        // Carries over the z of -0.9 that WeaponFireSystem wrote into the position.
        transform.pos.set(data.position);
        transform.originX = bound.rectangle.width / 2;
        transform.originY = bound.rectangle.height / 2;
        // Each snowball spins at 120 in one direction or the other, chosen with equal odds per
        // spawn.
        rotate.speed = MathUtils.randomBoolean() ? 120 : -120;

        bullet.add(transform).add(bound).add(texture).add(drawable).add(enm).add(move).add(rotate)
                .add(shadow);

        // The caller's hit list is left unchanged.
        engine.addEntity(bullet);
    }
}
