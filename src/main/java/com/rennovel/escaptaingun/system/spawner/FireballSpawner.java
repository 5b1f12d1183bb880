/*
 * Drops a fireball from high above the event position so that it falls straight down onto it. The
 * texture region is built once in the constructor and shared by every fireball. Each spawn
 * assembles a spinning entity with downward velocity and acceleration, a FireBallComponent holding
 * the target height and the drop height, and a shadow that starts transparent. Unlike the other
 * enemy spawners, it ignores the event's velocity and weapon data, and it leaves the hit list
 * untouched.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FireBallComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ProjectileData;

/**
 * Handle fireball spawning.
 */
public final class FireballSpawner extends WeaponFireSystem.ProjectileSpawner {
    /**
     * One region instance shared by all fireball entities, so changing it changes every fireball
     * on screen.
     */
    private TextureRegion fireballRegion;

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine.
     */
    public FireballSpawner(GamePooledEngine engine) {
        super(engine);

        // Fetches the texture at construction, so the asset must already be loaded when
        // WeaponFireSystem is created.
        fireballRegion = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.NHAMTHACH));
    }

    @Override
    final void spawn(Array<Entity> hits, ProjectileData data) {
        Entity particle = engine.createEntity();
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bound = engine.createComponent(BoundComponent.class);
        DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
        TextureComponent texture = engine.createComponent(TextureComponent.class);
        MovementComponent movement = engine.createComponent(MovementComponent.class);
        ShadowComponent shadow = engine.createComponent(ShadowComponent.class);
        FireBallComponent fireball = engine.createComponent(FireBallComponent.class);
        RotationComponent rotation = engine.createComponent(RotationComponent.class);

        rotation.speed = 100f;
        texture.region = fireballRegion;
        texture.width = texture.region.getRegionWidth();
        texture.height = texture.region.getRegionHeight();
        bound.rectangle.width = texture.width;
        bound.rectangle.height = texture.height;

        // starts high above the target and falls down onto it
        fireball.startY = data.position.y;
        // The drop height. It is used to lift the spawn point and to push the shadow back down by
        // the same amount.
        fireball.max = 2000f;

        // x is shifted by half the width so the sprite is centred on the target. y is raised 2000
        // above it. z is fixed at 0.1 instead of the -0.9 the system wrote into data.position. A
        // target at (300, 100) with a 40-wide region starts at (280, 2100).
        transform.pos.set(data.position.x - bound.rectangle.width / 2, data.position.y
                + fireball.max, 0.1f);
        transform.originX = bound.rectangle.width / 2;
        transform.originY = bound.rectangle.height / 2;
        // Starts moving down at 1000 and speeds up by a further 500 per second downward, with no
        // sideways motion.
        movement.veloc.set(0f, -1000f);
        movement.accel.set(0f, -500f);
        // pos.y plus this offset equals the target y at spawn, since the lift of 2000 and the
        // offset cancel.
        shadow.offsetY = -fireball.max;
        shadow.alpha = 0f;

        particle.add(transform).add(bound).add(drawable).add(texture).add(movement).add(shadow)
                .add(fireball).add(rotation);

        engine.addEntity(particle);
    }
}
