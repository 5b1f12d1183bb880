/*
 * Reacts when a firework shell collides by turning it into an explosion and a burst of fragments.
 * It reads the shell's damage, bounds and depth, then creates a particle entity taken from the
 * effect cache at the shell's bounds. It then asks the owning FireworkSpawner for 18
 * non-triggering fragments fanned out evenly around a full circle. It uses the owner's engine and
 * scratch vectors instead of its own.
 */
package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

/**
 * Handle collision listener for firework.
 */
final class FireworkCollisionListener implements BulletAliveComponent.BulletAliveCollisionListener {

    /**
     * Gives access to the engine, spawnBullet, and the shared tmpVec and tmpPos scratch vectors.
     */
    private FireworkSpawner owner;

    /**
     * Constructor.
     * 
     * @param fireworkSpawner
     *            firework spawner
     */
    FireworkCollisionListener(FireworkSpawner fireworkSpawner) {
        owner = fireworkSpawner;
    }

    @Override
    public final void collide(Entity collidedEntity, Entity collidingEntity) {
        // The colliding entity is the shell, and it must carry all three components read here.
        BulletAliveComponent bullet = collidingEntity.getComponent(BulletAliveComponent.class);
        BoundComponent bound = collidingEntity.getComponent(BoundComponent.class);
        TransformComponent t = collidingEntity.getComponent(TransformComponent.class);

        // create explosion
        Entity explosion = owner.engine.createEntity();
        DrawableComponent drawable = owner.engine.createComponent(DrawableComponent.class);
        TransformComponent transform = owner.engine.createComponent(TransformComponent.class);
        ParticleComponent particle = owner.engine.createComponent(ParticleComponent.class);
        particle.name = GameAsset.ParticleName.FIREWORK;
        particle.effect = ParticleEffectCache.getInstance().obtain(GameAsset.ParticleName.FIREWORK);
        // The cached effect is reset so a reused effect restarts from its beginning.
        particle.effect.reset();
        transform.scale.set(1f, 1f);
        // The explosion is placed at the box's x and y minus half its size. A box at (100, 200)
        // sized 20x28 gives (90, 186), at depth -1.
        transform.pos.set(bound.rectangle.x - bound.rectangle.width / 2, // x
                bound.rectangle.y - bound.rectangle.height / 2, // y
                -1f); // z
        explosion.add(drawable);
        explosion.add(transform);
        explosion.add(particle);

        owner.engine.addEntity(explosion);

        // create spread firework bullet
        float angle = 0f;
        float damage = bullet.damage;

        // Spawns 18 fragments at speed 1000 and angles 0, 20, and so on up to 340. Each inherits
        // the shell's damage and depth.
        for (int i = 0; i < 18; i++) {
            // (0, 1000) points straight up and rotate turns it counterclockwise by angle degrees.
            // trigger is false, so fragments get no listener and cannot explode again. tmpVec and
            // tmpPos are safe to refill each pass because spawnBullet copies them with set.
            owner.spawnBullet(damage, owner.tmpVec.set(0f, 1000f).rotate(angle), owner.tmpPos.set(
                    bound.rectangle.x - bound.rectangle.width / 2,
                    bound.rectangle.y - bound.rectangle.height / 2, t.pos.z), false);

            angle += 20f;
        }
    }

}
