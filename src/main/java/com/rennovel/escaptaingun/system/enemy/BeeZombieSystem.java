/*
 * Spawns and steers flying enemies whose kind, and with it their sprite, animation speed and
 * sound, is set by isBee. spawn assembles an entity from pooled components with obstacle stats, a
 * Spriter shape whose bounding box sizes the collision bound, and a velocity in a random
 * direction. Each frame, processEntity requests the kind's sound and counts timeChange down. When
 * the count runs out it either locks on to the first character for 2 to 3 s or picks a new
 * wandering heading for 1 to 3 s. While locked on, the velocity is aimed at the player again every
 * frame. Finally, outward-moving velocity components are reversed near the left, right and upper
 * edges of the camera view.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BeeZombieComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.brashmonkey.spriter.Rectangle;

public class BeeZombieSystem extends IteratingSystem {
    private PooledEngine engine;
    private DeepCamera camera;

    /**
     * The engine keeps this array current; only the first character is chased.
     */
    private ImmutableArray<Entity> players;
    /**
     * Scratch vector reused on every frame for the offset to the player.
     */
    private Vector2 toPlayer;

    public BeeZombieSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(BeeZombieComponent.class));
        players = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        toPlayer = new Vector2();
        this.camera = camera;
        this.engine = engine;
    }

    public final void spawn(float x, float y, float z, boolean isBee) {
        Entity e = engine.createEntity();
        BoundComponent bo = engine.createComponent(BoundComponent.class);
        DrawableComponent dr = engine.createComponent(DrawableComponent.class);
        MovementComponent mo = engine.createComponent(MovementComponent.class);
        TransformComponent tr = engine.createComponent(TransformComponent.class);
        ObstacleComponent ob = engine.createComponent(ObstacleComponent.class);
        SpriterComponent sp = engine.createComponent(SpriterComponent.class);
        BeeZombieComponent be = engine.createComponent(BeeZombieComponent.class);

        be.isBee = isBee;

        ob.dam = 10;
        ob.health = 20;
        ob.destroyParticle = GameAsset.ParticleName.SMALL_DESTROY;
        ob.destroyScale = 0.7f;

        sp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        // One of two Spriter entities is chosen by isBee, and the player instance comes from a
        // shared cache rather than being built new.
        sp.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity(isBee ? "Zombie ong" : "Baothai"));
        sp.shape.setAnimation(0);
        // The animation runs at 100 for a bee and at 15 for the other kind.
        sp.shape.speed = isBee ? 100 : 15;
        sp.shape.setScale(1);
        sp.shape.setTime(0);

        tr.scale.set(1, 1);

        // A unit vector is turned to a random angle and the length comes from be.speed.
        mo.veloc.set(1, 0).setAngle(MathUtils.random(0, 360)).nor().scl(be.speed);
        // With scale set to 1 the bound matches the shape's bounding box. The negative x offset of
        // half the width centres the bound on the entity's x position.
        Rectangle temp = sp.shape.getBoundingRectangle(null);
        bo.rectangle.width = temp.size.width * sp.shape.getScale();
        bo.rectangle.height = temp.size.height * sp.shape.getScale();
        bo.offset.x = -bo.rectangle.width / 2;
        tr.pos.set(x, y, -0.1f);

        e.add(bo);
        e.add(dr);
        e.add(mo);
        e.add(sp);
        e.add(tr);
        e.add(ob);
        e.add(be);
        // Once the entity is in the engine it matches this system's family, so processEntity
        // starts steering it.
        engine.addEntity(e);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BeeZombieComponent e = entity.getComponent(BeeZombieComponent.class);
        TransformComponent t = entity.getComponent(TransformComponent.class);
        MovementComponent m = entity.getComponent(MovementComponent.class);

        // The sound is requested on every frame that each entity is processed.
        if (e.isBee)
            SoundManager.getInstance().play(GameAsset.SoundName.BEE);
        else
            SoundManager.getInstance().play(GameAsset.SoundName.MACHINE_ZB);

        e.timeChange -= deltaTime;
        if (e.timeChange <= 0) {
            // MathUtils.random(int) includes both 0 and 100, so n < 40 holds for 40 of 101 values,
            // about a 39.6% chance of locking on.
            int n = MathUtils.random(100);
            if (n < 40) {
                e.targetPlayer = true;
                e.timeChange = MathUtils.random(2f, 3f);
            } else {
                e.targetPlayer = false;
                e.timeChange = MathUtils.random(1f, 3f);
                // Turns up to 100 degrees either way from the current heading, which is read first;
                // set and nor only give a nonzero vector to rotate.
                float heading = m.veloc.angle();
                m.veloc.set(t.pos.x, t.pos.y).nor().setAngle(MathUtils.random(heading - 100, heading + 100)).scl(e.speed);
            }
        }
        // Lock-on replaces the velocity every frame at full speed e.speed. If the offset is zero,
        // nor leaves a zero vector and the entity stops for that frame.
        if (e.targetPlayer && players.size() > 0) {
            Entity player = players.get(0);
            TransformComponent pt = player.getComponent(TransformComponent.class);
            toPlayer.set(pt.pos.x - t.pos.x, pt.pos.y - t.pos.y);
            m.veloc.set(toPlayer).nor().scl(e.speed);
        }
        // Bounce off the left, right and top edges of the view
        if (t.pos.x < camera.position.x - camera.viewportWidth / 2 + 50) {
            if (m.veloc.x < 0)
                m.veloc.x = -m.veloc.x;
        }
        if (t.pos.x > camera.position.x + camera.viewportWidth / 2 - 50) {
            if (m.veloc.x > 0)
                m.veloc.x = -m.veloc.x;
        }
        // Only the top has a margin, 150 units; no check is made against the bottom edge.
        if (t.pos.y > camera.position.y + camera.viewportHeight / 2 - 150) {
            if (m.veloc.y > 0)
                m.veloc.y = -m.veloc.y;
        }
    }
}
