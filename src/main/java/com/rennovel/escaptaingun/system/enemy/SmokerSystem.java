/*
 * Spawns and runs three variants of smoke-shooting flower enemies: one vertical, one on the left
 * screen edge and one on the right. Each spawn creates two linked entities. The flower is a
 * damageable obstacle that carries the holder's items; the smoker holds the fire particle, a
 * hitbox and the shot timer. When the engine removes a marked flower, onRemoved flags its smoker,
 * and update removes the smoker once its plume has finished. Each frame, update runs each smoker's
 * timer, restarts the plume, grows and moves the hitbox through the shot, and damages characters
 * that overlap it.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.cache.ParticleEffectCache;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SmockerComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;
import com.rennovel.escaptaingun.model.CharacterData;

public class SmokerSystem extends MessageEntitySystem implements RemovalSystem.RemovalListener<ObstacleComponent>, BossSpawner {
    // Marks obstacles that are the flower part of a smoker.
    private static final Object flowerMarker = new Object();
    /**
     * Live entity views from Ashley, filled in addedToEngine, so update must not run before the
     * system is added to an engine.
     */
    private ImmutableArray<Entity> smokers;
    private ImmutableArray<Entity> characters;
    private PooledEngine engine;
    /**
     * Only its x position and viewport width are read, to pin side variants to the visible screen
     * edges.
     */
    private DeepCamera world;

    public SmokerSystem(PooledEngine engine, DeepCamera world) {
        this.engine = engine;
        this.world = world;
    }

    @Override
    public final Array<EntityType> getHandledTypes() {
        Array<EntityType> handled = new Array<EntityType>();
        handled.addAll(EntityType.HOA_PHUT_KHOI_DOC, EntityType.HOA_PHUT_KHOI_PHAI, EntityType.HOA_PHUT_KHOI_TRAI);
        return handled;
    }

    @Override
    public final void spawn(ItemHolder holder) {
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        BoundComponent bounds = engine.createComponent(BoundComponent.class);
        ParticleComponent particleCmp = engine.createComponent(ParticleComponent.class);
        DrawableComponent d = engine.createComponent(DrawableComponent.class);
        SmockerComponent smoker = engine.createComponent(SmockerComponent.class);
        smoker.name = holder.type;
        switch (smoker.name) {
            case HOA_PHUT_KHOI_TRAI:
                // Left variant: x is moved to the left viewport edge plus a random 60–110 inset,
                // whatever x the holder supplied.
                holder.position.x = world.position.x - world.viewportWidth / 2 + MathUtils.random(60, 110);
                break;
            case HOA_PHUT_KHOI_PHAI:
                // Right variant: the mirror case, with x placed 60–110 units in from the right
                // viewport edge.
                holder.position.x = world.position.x + world.viewportWidth / 2 - MathUtils.random(60, 110);
                break;
            default:
                break;
        }

        transform.pos.set(holder.position.x, holder.position.y, 0);

        particleCmp.effect = ParticleEffectCache.getInstance().obtain(GameAsset.ParticleName.FIRE);
        // Initial delay in [0, 1) before the first shot, so smokers spawned together do not fire
        // in step.
        smoker.time = MathUtils.random(1.0F);
        particleCmp.name = GameAsset.ParticleName.FIRE;
        // The effect starts inactive; update starts the plume by calling reset() once the timer
        // expires.
        particleCmp.active = false;

        // Every variant takes its damage from the vertical variant's enemy entry.
        smoker.dam = PlayerData.instance.enemyInfoByName.get(EntityType.HOA_PHUT_KHOI_DOC).damage;

        Entity flower = engine.createEntity();
        SpriterComponent spriterCmp = engine.createComponent(SpriterComponent.class);
        TransformComponent transformFlower = engine.createComponent(TransformComponent.class);
        BoundComponent boundsFlower = engine.createComponent(BoundComponent.class);
        ObstacleComponent obstacleFlower = engine.createComponent(ObstacleComponent.class);
        DrawableComponent drawableFlower = engine.createComponent(DrawableComponent.class);

        spriterCmp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        spriterCmp.shape = SpriterPlayerCache.getInstance().obtain(
                GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Hoa_phutkhoi"));
        // Places the flower sprite relative to the smoker. For example, the left variant sits 50
        // units left and 13 units up, and its sprite is turned 180 degrees to face the other way.
        switch (smoker.name) {
            case HOA_PHUT_KHOI_DOC:
                spriterCmp.shape.setAnimation("Hoa_phutkhoi_doc");
                transformFlower.pos.set(holder.position.x, holder.position.y - 30, 1);
                spriterCmp.shape.speed = 15;
                spriterCmp.shape.setAngle(0);
                break;

            case HOA_PHUT_KHOI_TRAI:
                spriterCmp.shape.setAnimation("Hoa_phutkhoi_ngang");
                transformFlower.pos.set(holder.position.x - 50, holder.position.y + 13, 1);
                spriterCmp.shape.setAngle(180);
                spriterCmp.shape.speed = 12;

                break;
            case HOA_PHUT_KHOI_PHAI:
                spriterCmp.shape.setAnimation("Hoa_phutkhoi_ngang");
                transformFlower.pos.set(holder.position.x + 50, holder.position.y - 13, 1);
                spriterCmp.shape.speed = 12;
                spriterCmp.shape.setAngle(0);
                break;
            default:
                break;
        }
        // Flower health and damage also come from the vertical variant's entry, whatever variant
        // was spawned.
        obstacleFlower.dam = PlayerData.instance.enemyInfoByName.get(EntityType.HOA_PHUT_KHOI_DOC).damage;
        obstacleFlower.health = PlayerData.instance.enemyInfoByName.get(EntityType.HOA_PHUT_KHOI_DOC).health;
        obstacleFlower.items.addAll(holder.items);
        // The flower hitbox takes its size from the sprite's current bounding rectangle, and the
        // negative half-size offsets centre it on the flower position.
        boundsFlower.rectangle.width = spriterCmp.shape.getBoundingRectangle(null).size.width;
        boundsFlower.rectangle.height = spriterCmp.shape.getBoundingRectangle(null).size.height;
        boundsFlower.offset.x = -boundsFlower.rectangle.width / 2;
        boundsFlower.offset.y = -boundsFlower.rectangle.height / 2;

        flower.add(spriterCmp);
        flower.add(transformFlower);
        flower.add(boundsFlower);
        flower.add(obstacleFlower);
        flower.add(drawableFlower);
        // This marker is what onRemoved uses to tell flower obstacles apart from other obstacles.
        obstacleFlower.userData = flowerMarker;

        engine.addEntity(flower);
        smoker.flower = flower;

        Entity smokerEntity = engine.createEntity();
        // Back-link from the flower to its smoker; onRemoved follows it. It is set after the
        // flower joins the engine, but it is the same component object, so the link still holds.
        boundsFlower.userData = smokerEntity;

        smokerEntity.add(transform);
        // Sets the smoker's rotation by variant: 180 for vertical, 90 for left, -90 for right.
        switch (smoker.name) {
            case HOA_PHUT_KHOI_DOC:
                transform.current_rotation = 180;
                break;
            case HOA_PHUT_KHOI_TRAI:
                transform.current_rotation = 90;
                break;
            case HOA_PHUT_KHOI_PHAI:
                transform.current_rotation = -90;
                break;
            default:
                break;
        }
        smokerEntity.add(bounds);
        smokerEntity.add(d);
        smokerEntity.add(particleCmp);
        smokerEntity.add(smoker);
        engine.addEntity(smokerEntity);
    }

    @Override
    public final Class<ObstacleComponent> getComponentType() {
        return ObstacleComponent.class;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        smokers = engine.getEntitiesFor(Family.getFor(SmockerComponent.class));
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }

    @Override
    public final void onRemoved(Entity entity) {
        BoundComponent b = entity.getComponent(BoundComponent.class);
        ObstacleComponent o = entity.getComponent(ObstacleComponent.class);
        // Any other obstacle is ignored, because only flowers carry this marker object.
        if (flowerMarker == o.userData) {
            ((Entity) b.userData).getComponent(SmockerComponent.class).readyRemove = true;
        }
    }

    @Override
    public void update(float d) {
        super.update(d);
        int j = smokers.size();
        for (int i = 0; i < j; i++) {
            Entity entity = smokers.get(i);
            SmockerComponent smoker = entity.getComponent(SmockerComponent.class);
            ParticleComponent pc = entity.getComponent(ParticleComponent.class);
            BoundComponent bounds = entity.getComponent(BoundComponent.class);
            // Removal waits for the particle effect to complete, so the smoke does not vanish
            // mid-shot.
            if (smoker.readyRemove && pc.effect.isComplete()) {
                entity.add(engine.createComponent(RemovalComponent.class));
            }
            // While the timer is above zero it counts down. At zero or below, it stays there until
            // the current plume completes.
            if (smoker.time > 0) {
                smoker.time -= d;
            } else {
                if (pc.effect.isComplete()) {
                    SoundManager.getInstance().play(GameAsset.SoundName.FLOWER_SHOOT);
                    // Fires a new shot by restarting the effect, collapsing the hitbox and setting
                    // the timer to 2.5 seconds, which the switch below splits into phases.
                    pc.effect.reset();
                    bounds.rectangle.height = bounds.rectangle.width = 0;
                    bounds.offset.set(0, 0);
                    smoker.time = 2.5F;
                }
            }
            // Three phases by remaining time. From 2.5 down to 1.5, the box grows 120 units/s on
            // each side and drifts. From 1.5 to 1.0 it keeps its size and drifts slowly. Below 1.0
            // it is zero, which also covers the initial random delay. Example: after one second of
            // growth the box is about 120×120.
            switch (smoker.name) {
                case HOA_PHUT_KHOI_DOC:
                    // The vertical smoker grows its hitbox the same way, upward and centred on x.
                    if (smoker.time >= 1.5) {
                        bounds.rectangle.width += 120 * d;
                        bounds.rectangle.height += 120 * d;
                        bounds.offset.set(-bounds.rectangle.width / 2, bounds.offset.y + 150 * d);
                    } else {
                        if (smoker.time >= 1.0F) {
                            bounds.offset.set(-bounds.rectangle.width / 2, bounds.offset.y + 30 * d);
                        } else {
                            bounds.rectangle.height = bounds.rectangle.width = 0;
                            bounds.offset.set(0, 0);
                        }
                    }
                    break;
                case HOA_PHUT_KHOI_TRAI:
                    // Left variant: the box drifts rightward at 150 units/s while growing, then 30
                    // units/s, and stays centred vertically on the smoker.
                    if (smoker.time >= 1.5) {
                        bounds.rectangle.width += 120 * d;
                        bounds.rectangle.height += 120 * d;
                        bounds.offset.set(bounds.offset.x + 150 * d, -bounds.rectangle.height / 2);
                    } else {
                        if (smoker.time >= 1.0F) {
                            bounds.offset.set(bounds.offset.x + 30 * d, -bounds.rectangle.height / 2);
                        } else {
                            bounds.rectangle.height = bounds.rectangle.width = 0;
                            bounds.offset.set(0, 0);
                        }
                    }
                    break;
                case HOA_PHUT_KHOI_PHAI:
                    // Right variant: drifts leftward, at 270 units/s while growing. After one
                    // second the offset is about -270.
                    if (smoker.time >= 1.5) {
                        bounds.rectangle.width += 120 * d;
                        bounds.rectangle.height += 120 * d;
                        bounds.offset.set(bounds.offset.x - 270 * d, -bounds.rectangle.height / 2);
                    } else {
                        // Strict comparison here, so at exactly 1.0 this variant's box is already
                        // collapsed.
                        if (smoker.time > 1.0) {
                            bounds.offset.set(bounds.offset.x - 30 * d, -bounds.rectangle.height / 2);
                        } else {
                            bounds.rectangle.height = bounds.rectangle.width = 0;
                            bounds.offset.set(0, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
            bounds = entity.getComponent(BoundComponent.class);
            // Collision is tested only once the box is wider than 10, which is about 0.083 s into
            // the growth phase at 120 units/s.
            if (bounds.rectangle.width > 10) {
                int k = characters.size();
                for (int iterator = 0; iterator < k; iterator++) {
                    Entity character = characters.get(iterator);
                    BoundComponent withBounds = character.getComponent(BoundComponent.class);
                    CharacterComponent characterComponent = character.getComponent(CharacterComponent.class);
                    if (withBounds.rectangle.overlaps(bounds.rectangle)) {
                        // A character already hit by this smoker is skipped until its avoid entry expires.
                        SnapshotArray<CharacterComponent.EntityAvoid> avoids = characterComponent.avoids;
                        int t = avoids.size;
                        boolean exists = false;
                        for (int p = 0; p < t; p++) {
                            CharacterComponent.EntityAvoid e = avoids.get(p);
                            // Avoid entries are matched by the smoker entity, so being hit by one
                            // smoker does not protect a character from another smoker.
                            if (e.entity == entity) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            CharacterData cd = characterComponent.data;
                            // Health is clamped at zero, so a hit larger than the remaining health
                            // leaves exactly 0 and triggers the removal branch.
                            cd.health = Math.max(0, cd.health - smoker.dam);
                            // The blood effect is centred on the character's hitbox and sent
                            // through the message dispatch, not created here.
                            float x = withBounds.rectangle.x + withBounds.rectangle.width / 2;
                            float y = withBounds.rectangle.y + withBounds.rectangle.height / 2;
                            EffectData effect = EffectData.obtain();
                            effect.particle = GameAsset.ParticleName.HUMANBLOOD;
                            effect.x = x;
                            effect.y = y;
                            effect.scale = 1.0F;
                            effect.kind = EffectData.EffectKind.PARTICLE;
                            dispatch(effect);
                            // A character killed here gets a RemovalComponent. The break then ends
                            // this smoker's character loop for the frame, so other overlapping
                            // characters are not hit until a later frame.
                            if (cd.health == 0) {
                                character.add(engine.createComponent(RemovalComponent.class));
                                break;
                            } else {
                                // A character that survives gets a pooled avoid entry with a 0.5 s
                                // delay, which blocks repeat hits from this smoker on the frames
                                // that follow.
                                CharacterComponent.EntityAvoid e = CharacterComponent.EntityAvoid.pools.obtain();
                                e.entity = entity;
                                e.delay = 0.5F;
                                characterComponent.avoids.add(e);

                            }
                        }
                    }
                }

            }
        }

    }
}
