/*
 * Drives each BabyZombieComponent entity through a timed state machine: a wait, then either a
 * sideways dash toward the camera's centre line or straight to a seek toward the first character
 * entity, and finally a state that only sets a downward velocity. Each state counts
 * baby.timeChange down by the frame time and, at zero or below, picks the next state and a fresh
 * duration. During the seek the component keeps its own position and velocity, integrates them and
 * copies the position into the transform. The steering and targetPosition vectors are shared
 * scratch space reused for every entity.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BabyZombieComponent;
import com.rennovel.escaptaingun.component.BabyZombieComponent.BabyZombieState;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class BabyZombieSystem extends IteratingSystem {
    private DeepCamera camera;

    /**
     * The engine keeps this array current as characters are added or removed; only the entry at
     * index 0 is ever treated as the player.
     */
    private ImmutableArray<Entity> players;
    private Vector2 steering;
    /**
     * Keeps the last seen player position between frames, so the seek still has a target on frames
     * when no character exists.
     */
    private Vector2 targetPosition;
    private Entity player;

    public BabyZombieSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(BabyZombieComponent.class));
        players = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        steering = new Vector2();
        targetPosition = new Vector2();
        this.camera = camera;
    }

    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        BabyZombieComponent baby = entity.getComponent(BabyZombieComponent.class);
        TransformComponent trans = entity.getComponent(TransformComponent.class);
        MovementComponent move = entity.getComponent(MovementComponent.class);
        
        switch (baby.state) {
            case FIRST:
                // The state is left only once the countdown has reached zero or gone below it.
                baby.timeChange -= deltaTime;
                if (baby.timeChange <= 0) {
                    // The seek integrates baby.position, not the transform, so it is seeded from
                    // where the entity stands now.
                    baby.position.set(trans.pos.x, trans.pos.y);
                    boolean rand = MathUtils.randomBoolean();
                    if (rand) {
                        baby.state = BabyZombieState.TARGET;
                        // The int overload includes both ends, so the seek lasts 2, 3 or 4 whole
                        // seconds; the float overload below gives 1 to 2 seconds.
                        baby.timeChange = MathUtils.random(2, 4);
                    } else {
                        baby.state = BabyZombieState.TURN;
                        baby.timeChange = MathUtils.random(1f, 2f);
                    }
                }
                break;
            case TURN:
                // The flag keeps the dash velocity from being set again on later frames; nothing
                // here clears it.
                if (!baby.hasChangeWay) {
                    baby.hasChangeWay = true;
                    // An entity left of the camera centre moves right at 200, and one on or right
                    // of it moves left.
                    if (trans.pos.x < camera.position.x) {
                        move.veloc.x = 200;
                    } else {
                        move.veloc.x = -200;
                    }
                    move.veloc.y = 0;
                }
                baby.timeChange -= deltaTime;
                if (baby.timeChange <= 0) {
                    baby.state = BabyZombieState.TARGET;
                    // The dash may have moved the transform, so the seek start is taken again
                    // here.
                    baby.position.set(trans.pos.x, trans.pos.y);
                    baby.timeChange = MathUtils.random(2, 4);
                }
                break;
            case TARGET:
                // These are the same component instances as baby and trans, fetched again under
                // short names.
                BabyZombieComponent b = entity.getComponent(BabyZombieComponent.class);
                TransformComponent t = entity.getComponent(TransformComponent.class);
                DrawableComponent d = entity.getComponent(DrawableComponent.class);
                if (players.size() > 0) {
                    player = players.get(0);
                    TransformComponent pt = player.getComponent(TransformComponent.class);
                    targetPosition.set(pt.pos.x, pt.pos.y);
                }
                // Seek steering towards the player's last known position
                steering.set(targetPosition).sub(b.position).nor().scl(250);
                // Position advances with last frame's velocity before the velocity is updated. The
                // velocity then gains steering times dt and is capped at length 200. At 60 fps it
                // gains about 4 per frame, so from rest it reaches the cap in roughly 0.8 s.
                b.position.mulAdd(b.linearVelocity, deltaTime);
                b.linearVelocity.mulAdd(steering, deltaTime).limit(200);

                // A zero velocity has no direction, so rotation and angularVelocity keep their
                // previous values.
                if (!b.linearVelocity.isZero(0.000001f)) {
                    // This angle is measured from the +y axis, with counter-clockwise as positive.
                    // Moving straight right (vx > 0, vy = 0) gives -π/2, stored as -90 degrees.
                    float newOrientation = (float) Math.atan2(-b.linearVelocity.x, b.linearVelocity.y);
                    float turn = newOrientation - b.rotation * MathUtils.degreesToRadians;
                    // atan2(sin, cos) wraps the turn into (-π, π]. For example, going from 170 to
                    // -170 degrees is a raw turn of -340 degrees, which wraps to +20 degrees. The
                    // result is then scaled by dt, and only its sign is used below.
                    b.angularVelocity = (float) Math.atan2(Math.sin(turn), Math.cos(turn)) * deltaTime;
                    b.rotation = newOrientation * MathUtils.radiansToDegrees;
                }

                // The z coordinate is kept so the draw depth is not changed.
                t.pos.set(b.position, t.pos.z);

                // A counter-clockwise turn flips the sprite; a zero or clockwise turn leaves it
                // unflipped.
                if (b.angularVelocity > 0) {
                    d.flipX = true;
                } else {
                    d.flipX = false;
                }

                baby.timeChange -= deltaTime;
                if (baby.timeChange <= 0) {
                    // From BREAKDOWN on, baby.position is no longer copied into the transform, so
                    // only veloc moves the entity.
                    baby.state = BabyZombieState.BREAKDOWN;
                    move.veloc.y = -200;
                }
                break;
            // BREAKDOWN has no timer and no exit, so it ends the cycle.
            case BREAKDOWN:
                break;
        }
    }
}
