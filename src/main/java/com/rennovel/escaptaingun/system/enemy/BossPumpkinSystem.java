/*
 * Runs a multi-part pumpkin boss fight on an Ashley pooled engine. spawn builds a controller
 * entity whose BossPumpkinComponent links a Spriter-drawn body, two eye and two hand obstacle
 * entities placed at fixed offsets from that body, and a separate moving extra enemy. When the
 * engine removes a part carrying BodyBossPumpkinComponent, onRemoved maps its type to a
 * StatePumpkin, and setPumpkinState records the death, swaps the body animation and removes every
 * remaining part once both eyes are gone. processEntity starts the fight when the body comes near
 * the camera, makes the living eyes and the extra shoot on their own timers, bounces the extra
 * between screen edges, and ends the fight with BOSSDEAD. All of this shares the death flags and
 * timers held in the controller's BossPumpkinComponent.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BodyBossPumpkinComponent;
import com.rennovel.escaptaingun.component.BossPumpkinComponent;
import com.rennovel.escaptaingun.component.BossPumpkinComponent.StatePumpkin;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.PumpkinBulletComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.ShadowComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.Events.ScratchVectors;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

/**
 * Three roles in one system: it processes controller entities each frame, it is told when parts
 * with BodyBossPumpkinComponent are removed, and it acts as the spawner for the boss type it
 * reports.
 */
public class BossPumpkinSystem extends MessageSystem
        implements RemovalListener<BodyBossPumpkinComponent>, BossSpawner {
    /**
     * Live engine view of player entities; spawn and the extra's shooting do nothing while it is
     * empty.
     */
    private ImmutableArray<Entity> characterEntities;
    /**
     * Live view of controller entities; setPumpkinState and onRemoved only ever use the first one,
     * so a single boss at a time is assumed.
     */
    private ImmutableArray<Entity> bossEntities;
    /**
     * Kept as a PooledEngine, not the plain Engine passed to addedToEngine, because every entity
     * and component here comes from its pools.
     */
    private PooledEngine engine;
    /**
     * Shared weapon data for every skull shot from the eyes, filled in once in addedToEngine.
     */
    private EnemyBullet skullWeapon;
    /**
     * Used for the activation distance, the extra's start height and the right-hand bounce limit.
     */
    private DeepCamera camera;

    /**
     * The family limits processEntity to controller entities; the parts have their own entities
     * and are never processed here directly.
     */
    public BossPumpkinSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(BossPumpkinComponent.class));
        this.engine = engine;
        this.camera = camera;
    }

    /**
     * Only called from setPumpkinState once both eyes are dead; bossPumpkin is the body, whose
     * position places the explosion.
     */
    private void killBossPart(Entity bossEntity, Entity bossPumpkin) {
        BossPumpkinComponent bossPumpkinComponent = bossEntity
                .getComponent(BossPumpkinComponent.class);
        // the other parts die together with the pumpkin body
        TransformComponent transformComponent = bossPumpkin.getComponent(TransformComponent.class);
        // One large particle at the body's centre stands for the destruction of the whole boss.
        EffectData effectData = EffectData.obtain();
        effectData.particle = ParticleName.BIG_DESTROY;
        effectData.kind = EffectData.EffectKind.PARTICLE;
        effectData.x = transformComponent.pos.x;
        effectData.y = transformComponent.pos.y;
        dispatch(effectData);



        // Parts that died earlier were set to null in setPumpkinState, so only parts still alive
        // are given a RemovalComponent here.
        if (bossPumpkinComponent.hand1 != null) {
            bossPumpkinComponent.hand1.add(engine.createComponent(RemovalComponent.class));
        }

        if (bossPumpkinComponent.hand2 != null) {
            bossPumpkinComponent.hand2.add(engine.createComponent(RemovalComponent.class));
        }

        if (bossPumpkinComponent.eye1 != null) {
            bossPumpkinComponent.eye1.add(engine.createComponent(RemovalComponent.class));
        }

        if (bossPumpkinComponent.eye2 != null) {
            bossPumpkinComponent.eye2.add(engine.createComponent(RemovalComponent.class));
        }

        if (bossPumpkinComponent.bossPumpkin != null) {
            bossPumpkinComponent.bossPumpkin.add(engine.createComponent(RemovalComponent.class));
        }

        // This flag, together with bossExtraDie, is what lets processEntity remove the controller
        // and announce the boss's death.
        bossPumpkinComponent.bossPumpkinDie = true;
    }

    /**
     * Applies one part's death to the first controller. Each case sets that part's flag and then
     * picks the body animation from the whole set of dead parts, so the order in which parts die
     * does not matter. For example, with hand1 already dead, EYE1_DIE sets eye1Die, finds eye2
     * alive and only hand1Die set, and plays "Bingo mattaytrai_mt"; a later EYE2_DIE then sees
     * eye1Die and kills the body.
     */
    private void setPumpkinState(StatePumpkin state) {
        // Nothing happens if no boss exists, such as when a part is removed after the controller
        // is gone.
        if (bossEntities.size() != 0) {
            Entity bossEntity = bossEntities.get(0);

            if (bossEntity != null) {
                BossPumpkinComponent bossPumpkinComponent = bossEntity
                        .getComponent(BossPumpkinComponent.class);
                SpriterComponent spriterComponent = bossPumpkinComponent.bossPumpkin
                        .getComponent(SpriterComponent.class);

                // The state is stored before the switch, so the switch acts on the value just
                // passed in.
                if (spriterComponent != null && bossPumpkinComponent != null) {
                    bossPumpkinComponent.statePumpkin = state;
                    switch (bossPumpkinComponent.statePumpkin) {
                        // Losing the second eye ends the body; losing the first only changes its
                        // look.
                        case EYE1_DIE:
                            bossPumpkinComponent.eye1Die = true;
                            if (bossPumpkinComponent.eye2Die) {
                                killBossPart(bossEntity, bossPumpkinComponent.bossPumpkin);
                            } else {
                                // Both hands dead is tested first, because the single-hand tests
                                // would also be true in that case.
                                if (bossPumpkinComponent.hand1Die && bossPumpkinComponent.hand2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mt");
                                } else if (bossPumpkinComponent.hand1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattaytrai_mt");
                                } else if (bossPumpkinComponent.hand2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattayphai_mt");
                                }
                                // Clearing the reference stops killBossPart from adding a
                                // RemovalComponent to an entity that has already been removed.
                                bossPumpkinComponent.eye1 = null;
                            }
                            break;
                        // Same as EYE1_DIE, with the other eye's animation names and one extra
                        // fallback for when no hand has died yet.
                        case EYE2_DIE:
                            bossPumpkinComponent.eye2Die = true;
                            if (bossPumpkinComponent.eye1Die) {
                                killBossPart(bossEntity, bossPumpkinComponent.bossPumpkin);
                            } else {
                                if (bossPumpkinComponent.hand1Die && bossPumpkinComponent.hand2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mp");
                                } else if (bossPumpkinComponent.hand1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattaytrai_mp");
                                } else if (bossPumpkinComponent.hand2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattayphai_mp");
                                } else {
                                    // Only this eye has an animation for the case where both hands
                                    // are still alive.
                                    spriterComponent.shape.setAnimation("Bingo matmatphai");
                                }
                                bossPumpkinComponent.eye2 = null;
                            }
                            break;
                        // A hand's death never kills the body; it only picks an animation from the
                        // other hand and from whichever eye may have died, testing eye1Die before
                        // eye2Die.
                        case HAND1_DIE:
                            bossPumpkinComponent.hand1Die = true;
                            // Both hands gone chooses the two-hand animation family; otherwise the
                            // one-hand family for this hand.
                            if (bossPumpkinComponent.hand2Die) {
                                if (bossPumpkinComponent.eye1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mt");
                                } else if (bossPumpkinComponent.eye2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mp");
                                } else {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay");
                                }
                            } else {
                                if (bossPumpkinComponent.eye1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattaytrai_mt");
                                } else if (bossPumpkinComponent.eye2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattaytrai_mp");
                                } else {
                                    spriterComponent.shape.setAnimation("Bingo mattaytrai");
                                }
                            }
                            // Set to null in every branch so killBossPart skips it later.
                            bossPumpkinComponent.hand1 = null;
                            break;
                        case HAND2_DIE:
                            bossPumpkinComponent.hand2Die = true;
                            if (bossPumpkinComponent.hand1Die) {
                                if (bossPumpkinComponent.eye1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mt");
                                } else if (bossPumpkinComponent.eye2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay_mp");
                                } else {
                                    spriterComponent.shape.setAnimation("Bingo mat2tay");
                                }
                            } else {
                                if (bossPumpkinComponent.eye1Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattayphai_mt");
                                } else if (bossPumpkinComponent.eye2Die) {
                                    spriterComponent.shape.setAnimation("Bingo mattayphai_mp");
                                } else {
                                    spriterComponent.shape.setAnimation("Bingo mattayphai");
                                }
                            }
                            bossPumpkinComponent.hand2 = null;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * A new Array is built on each call, so callers may keep or change the result freely.
     */
    @Override
    public final Array<EntityType> getHandledTypes() {
        Array<EntityType> entityTypes = new Array<>();
        entityTypes.add(EntityType.BOSS_BI_NGO);
        return entityTypes;
    }

    /**
     * Builds the whole boss in one call, at the spawn position held in itemHolder; if there is no
     * player yet the call does nothing.
     */
    @Override
    public final void spawn(ItemHolder itemHolder) {
        // The controller entity carries only BossPumpkinComponent, which holds references to all
        // the other parts.
        if (characterEntities.size() != 0) {
            Entity bossEntity = engine.createEntity();
            BossPumpkinComponent bossPumpkinComponent = engine
                    .createComponent(BossPumpkinComponent.class);
            bossEntity.add(bossPumpkinComponent);

            // The body is drawn but has no bounds or obstacle, so it cannot be hit; it is only
            // destroyed through killBossPart.
            bossPumpkinComponent.bossPumpkin = engine.createEntity();
            DrawableComponent bossDrawable = engine.createComponent(DrawableComponent.class);
            TransformComponent bossTransform = engine.createComponent(TransformComponent.class);
            SpriterComponent spriterComponent = engine.createComponent(SpriterComponent.class);

            spriterComponent.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
            spriterComponent.shape = SpriterPlayerCache.getInstance().obtain(GameAsset
                    .getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss Bingo"));
            // The 0.8 scale applies to the body animation only; the part offsets below are fixed
            // numbers and do not follow it.
            spriterComponent.shape.scale(0.8f);

            // Everything else is placed relative to this position, with z forced to 0.
            bossTransform.pos.set(itemHolder.position.x, itemHolder.position.y, 0);


            bossPumpkinComponent.bossPumpkin.add(bossDrawable);
            bossPumpkinComponent.bossPumpkin.add(bossTransform);
            bossPumpkinComponent.bossPumpkin.add(spriterComponent);

            // Each eye and hand is an invisible hit area with its own health. Its
            // BodyBossPumpkinComponent type is what onRemoved uses to tell which part died.
            bossPumpkinComponent.eye1 = engine.createEntity();
            BoundComponent eye1Bound = engine.createComponent(BoundComponent.class);
            DrawableComponent eye1Drawable = engine.createComponent(DrawableComponent.class);
            TransformComponent eye1Transform = engine.createComponent(TransformComponent.class);
            ObstacleComponent eye1Obstacle = engine.createComponent(ObstacleComponent.class);
            BodyBossPumpkinComponent eye1Body = engine
                    .createComponent(BodyBossPumpkinComponent.class);
            eye1Body.typeBody = BodyBossPumpkinComponent.TypeBody.EYE1;

            eye1Bound.rectangle.width = 50;
            eye1Bound.rectangle.height = 30;
            // The eye sits 80 left of and 8 above the body centre; the left skull gun in
            // processEntity uses the same offset.
            eye1Transform.pos.set(bossTransform.pos.x - 80, bossTransform.pos.y + 8, 0);
            eye1Obstacle.health = 500;
            eye1Obstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

            bossPumpkinComponent.eye1.add(eye1Bound);
            bossPumpkinComponent.eye1.add(eye1Drawable);
            bossPumpkinComponent.eye1.add(eye1Transform);
            bossPumpkinComponent.eye1.add(eye1Obstacle);
            bossPumpkinComponent.eye1.add(eye1Body);

            bossPumpkinComponent.eye2 = engine.createEntity();
            BoundComponent eye2Bound = engine.createComponent(BoundComponent.class);
            DrawableComponent eye2Drawable = engine.createComponent(DrawableComponent.class);
            TransformComponent eye2Transform = engine.createComponent(TransformComponent.class);
            ObstacleComponent eye2Obstacle = engine.createComponent(ObstacleComponent.class);
            BodyBossPumpkinComponent eye2Body = engine
                    .createComponent(BodyBossPumpkinComponent.class);
            eye2Body.typeBody = BodyBossPumpkinComponent.TypeBody.EYE2;
            eye2Bound.rectangle.width = 70;
            eye2Bound.rectangle.height = 50;
            // The z is body z minus 1, which is -1 because the body z was set to 0.
            eye2Transform.pos.set(bossTransform.pos.x - 40, bossTransform.pos.y + 40,
                    bossTransform.pos.z - 1);
            eye2Obstacle.health = 700;
            eye2Obstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

            bossPumpkinComponent.eye2.add(eye2Bound);
            bossPumpkinComponent.eye2.add(eye2Drawable);
            bossPumpkinComponent.eye2.add(eye2Transform);
            bossPumpkinComponent.eye2.add(eye2Obstacle);
            bossPumpkinComponent.eye2.add(eye2Body);

            // Hands take hits like the eyes, but removing them only changes the body animation;
            // they have no attack.
            bossPumpkinComponent.hand1 = engine.createEntity();
            BoundComponent hand1Bound = engine.createComponent(BoundComponent.class);
            DrawableComponent hand1Drawable = engine.createComponent(DrawableComponent.class);
            TransformComponent hand1Transform = engine.createComponent(TransformComponent.class);
            ObstacleComponent hand1Obstacle = engine.createComponent(ObstacleComponent.class);
            BodyBossPumpkinComponent hand1Body = engine
                    .createComponent(BodyBossPumpkinComponent.class);
            hand1Body.typeBody = BodyBossPumpkinComponent.TypeBody.HAND1;
            // Hand health here is 1000 and hand2's is 500, so the two hands take different amounts
            // of damage to remove.
            hand1Bound.rectangle.width = 150;
            hand1Bound.rectangle.height = 80;
            hand1Transform.pos.set(bossTransform.pos.x - 120, bossTransform.pos.y - 80, 0);
            hand1Obstacle.health = 1000;
            hand1Obstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

            bossPumpkinComponent.hand1.add(hand1Bound);
            bossPumpkinComponent.hand1.add(hand1Drawable);
            bossPumpkinComponent.hand1.add(hand1Transform);
            bossPumpkinComponent.hand1.add(hand1Body);
            bossPumpkinComponent.hand1.add(hand1Obstacle);

            bossPumpkinComponent.hand2 = engine.createEntity();
            BoundComponent hand2Bound = engine.createComponent(BoundComponent.class);
            DrawableComponent hand2Drawable = engine.createComponent(DrawableComponent.class);
            TransformComponent hand2Transform = engine.createComponent(TransformComponent.class);
            ObstacleComponent hand2Obstacle = engine.createComponent(ObstacleComponent.class);
            BodyBossPumpkinComponent hand2Body = engine
                    .createComponent(BodyBossPumpkinComponent.class);
            hand2Body.typeBody = BodyBossPumpkinComponent.TypeBody.HAND2;
            hand2Bound.rectangle.width = 70;
            hand2Bound.rectangle.height = 100;
            // Offsets put hand1 below-left and hand2 right of the body centre.
            hand2Transform.pos.set(bossTransform.pos.x + 104, bossTransform.pos.y + 32, 0);
            hand2Obstacle.health = 500;
            hand2Obstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

            bossPumpkinComponent.hand2.add(hand2Bound);
            bossPumpkinComponent.hand2.add(hand2Drawable);
            bossPumpkinComponent.hand2.add(hand2Transform);
            bossPumpkinComponent.hand2.add(hand2Obstacle);
            bossPumpkinComponent.hand2.add(hand2Body);

            // The controller and its five linked parts are added together, so the first
            // processEntity call finds all references set.
            engine.addEntity(bossEntity);
            engine.addEntity(bossPumpkinComponent.bossPumpkin);
            engine.addEntity(bossPumpkinComponent.eye1);
            engine.addEntity(bossPumpkinComponent.eye2);
            engine.addEntity(bossPumpkinComponent.hand1);
            engine.addEntity(bossPumpkinComponent.hand2);

            // The extra is an independent enemy with 1200 health. It has its own animation and
            // movement, and is added to the engine after the others.
            bossPumpkinComponent.bossExtra = engine.createEntity();
            DrawableComponent extraDrawable = engine.createComponent(DrawableComponent.class);
            TransformComponent extraTransform = engine.createComponent(TransformComponent.class);
            BoundComponent extraBound = engine.createComponent(BoundComponent.class);
            ObstacleComponent extraObstacle = engine.createComponent(ObstacleComponent.class);
            SpriterComponent extraSpriter = engine.createComponent(SpriterComponent.class);
            MovementComponent extraMovement = engine.createComponent(MovementComponent.class);
            BodyBossPumpkinComponent extraBody = engine
                    .createComponent(BodyBossPumpkinComponent.class);
            extraBody.typeBody = BodyBossPumpkinComponent.TypeBody.BOSS_EXTRA;

            extraSpriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset
                    .getInstance().fetch(SpriterName.ENEMY).data.getEntity(" Zombie dingang_boss"));
            extraSpriter.shape.setScale(1);
            extraSpriter.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;

            // The x is a fixed 100, not taken from the spawn position, and y is one sixth of the
            // viewport above the body; with a viewport height of 1200 that is 200 above.
            extraTransform.pos.set(100, bossTransform.pos.y + camera.viewportHeight / 6,
                    bossTransform.pos.z);
            extraBound.rectangle.width = 70;
            extraBound.rectangle.height = 70;
            // Negative half-size offsets centre the 70 by 70 hit box on the position: it spans 35
            // to each side.
            extraBound.offset.x = -extraBound.rectangle.width / 2;
            extraBound.offset.y = -extraBound.rectangle.height / 2;

            extraObstacle.health = 1200;
            extraObstacle.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;

            // The extra stays still until processEntity starts the fight and gives it speed.
            extraMovement.veloc.set(0, 0);

            bossPumpkinComponent.bossExtra.add(extraDrawable);
            bossPumpkinComponent.bossExtra.add(extraTransform);
            bossPumpkinComponent.bossExtra.add(extraBound);
            bossPumpkinComponent.bossExtra.add(extraObstacle);
            bossPumpkinComponent.bossExtra.add(extraSpriter);
            bossPumpkinComponent.bossExtra.add(extraMovement);
            bossPumpkinComponent.bossExtra.add(extraBody);

            engine.addEntity(bossPumpkinComponent.bossExtra);

            // Marks the extra as on screen, so processEntity starts moving it and making it shoot.
            bossPumpkinComponent.bossExtraAppear = true;
        }
    }

    /**
     * Tells the removal system which component marks the entities whose removal should be reported
     * to onRemoved.
     */
    @Override
    public final Class<BodyBossPumpkinComponent> getComponentType() {
        return BodyBossPumpkinComponent.class;
    }

    /**
     * The entity views are live, so spawn and processEntity see entities added or removed later.
     */
    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Players are found by CharacterComponent.
        characterEntities = engine
                .getEntitiesFor(Family.getFor(CharacterComponent.class));
        bossEntities = engine.getEntitiesFor(Family.getFor(BossPumpkinComponent.class));
        // Skull shots move at speed 500 and deal 5 damage each.
        skullWeapon = new EnemyBullet();
        skullWeapon.type = EnemyBullet.BulletType.SKULL;
        skullWeapon.speed = 500;
        skullWeapon.damage = 5;
    }

    /**
     * Called as a part entity is removed; the component is read from it to learn which part it
     * was.
     */
    @Override
    public final void onRemoved(Entity entity) {
        BodyBossPumpkinComponent bodyBossPumpkinComponent = entity
                .getComponent(BodyBossPumpkinComponent.class);

        // Eyes and hands go through setPumpkinState; the extra is handled here because it does not
        // affect the body.
        switch (bodyBossPumpkinComponent.typeBody) {
            case EYE1:
                setPumpkinState(StatePumpkin.EYE1_DIE);
                break;
            case EYE2:
                setPumpkinState(StatePumpkin.EYE2_DIE);
                break;
            case HAND1:
                setPumpkinState(StatePumpkin.HAND1_DIE);
                break;
            case HAND2:
                setPumpkinState(StatePumpkin.HAND2_DIE);
                break;
            // Marking the extra dead and no longer on screen stops its shooting and movement in
            // processEntity and fills half of the end-of-fight condition.
            case BOSS_EXTRA: {
                // Takes the first controller, as setPumpkinState does.
                Entity bossEntity = bossEntities.get(0);
                BossPumpkinComponent bossPumpkinComponent = bossEntity
                        .getComponent(BossPumpkinComponent.class);
                if (bossPumpkinComponent != null) {
                    bossPumpkinComponent.bossExtra.add(engine
                            .createComponent(RemovalComponent.class));
                    bossPumpkinComponent.bossExtraDie = true;
                    bossPumpkinComponent.bossExtraAppear = false;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The body's transform drives activation and the skull spawn points; the fight logic below
     * runs only after activation.
     */
    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        BossPumpkinComponent bossPumpkinComponent = entity
                .getComponent(BossPumpkinComponent.class);
        TransformComponent transformComponent = bossPumpkinComponent.bossPumpkin
                .getComponent(TransformComponent.class);

        // Activation happens once, when the body is less than a sixth of the viewport height above
        // the camera; with a viewport of 1200 that is within 200 units. isActive then stays true.
        if (transformComponent != null && !bossPumpkinComponent.isActive
                && (transformComponent.pos.y - camera.position.y) < camera.viewportHeight
                        / 6) {
            // The camera's target vector is set to zero at the moment the fight begins.
            camera.target.set(0, 0);
            bossPumpkinComponent.isActive = true;
            // The extra starts still (its velocity is zeroed in spawn) and begins moving right at
            // 300 here, if it has not died already. The bounce logic below only flips the sign of
            // x, so this speed is kept for the rest of the fight.
            if (!bossPumpkinComponent.bossExtraDie) {
                bossPumpkinComponent.bossExtra.getComponent(MovementComponent.class).veloc.set(300, 0);
            }
        }

        // Each active frame either ends the fight or runs the attack timers and the extra's
        // movement.
        if (bossPumpkinComponent.isActive) {
            // Both flags must be set; killing only the body or only the extra keeps the controller
            // alive.
            if (bossPumpkinComponent.bossExtraDie && bossPumpkinComponent.bossPumpkinDie) {
                entity.add(engine.createComponent(RemovalComponent.class));
                dispatch(GameEvent.BOSSDEAD);
            } else {
                // Eye shots fire once more than 2 seconds have built up. The firing frame resets
                // the timer without adding its delta, so each gap is a little over 2 seconds.
                if (bossPumpkinComponent.stateTime > 2) {
                    // Reset before firing, so the next volley always waits a full interval.
                    bossPumpkinComponent.stateTime = 0;

                    Entity bossPumpkin = bossPumpkinComponent.bossPumpkin;
                    SoundManager.getInstance().play(GameAsset.SoundName.BOSS_PUMPKIN_SHOOT);
                    TransformComponent tc = bossPumpkin.getComponent(TransformComponent.class);
                    // One pooled ProjectileData is changed and dispatched again for each shot;
                    // this gives six separate shots only if dispatch reads its values before the
                    // next change.
                    ProjectileData pd = ProjectileData.obtain().clear();
                    pd.weaponData = skullWeapon;

                    // Each eye still alive fires a spread of three, so a volley is 6, 3 or 0 shots
                    // depending on which eyes are dead.
                    if (!bossPumpkinComponent.eye1Die) {
                        // left side gun
                        pd.position.set(tc.pos.x - 80, tc.pos.y + 8, 0);
                        // Directions are normalised, so speed comes only from the weapon. (±0.2,
                        // -1) becomes about (±0.196, -0.981), roughly 11 degrees either side of
                        // straight down.
                        pd.velocity.set(0, -1).nor();
                        dispatch(pd);

                        pd.velocity.set(-0.2f, -1).nor();
                        dispatch(pd);

                        pd.velocity.set(0.2f, -1).nor();
                        dispatch(pd);
                    }

                    // The right gun shoots from 32 left of and 48 above the body centre, with the
                    // same three directions.
                    if (!bossPumpkinComponent.eye2Die) {
                        // right side gun
                        pd.position.set(tc.pos.x - 32, tc.pos.y + 48, 0);
                        pd.velocity.set(0, -1).nor();
                        dispatch(pd);

                        pd.velocity.set(-0.2f, -1).nor();
                        dispatch(pd);

                        pd.velocity.set(0.2f, -1).nor();
                        dispatch(pd);
                    }

                } else {
                    bossPumpkinComponent.stateTime += deltaTime;
                }

                // The extra's attack and movement run only while it is on screen and alive.
                if (bossPumpkinComponent.bossExtraAppear) {
                    SoundManager.getInstance().play(GameAsset.SoundName.BOSS_EXTRA);
                    // Extra shots use their own timer, firing once more than 1 second has built up
                    // and resetting the same way as the eye timer.
                    if (bossPumpkinComponent.timeDelayAttackBossExtra > 1) {
                        bossPumpkinComponent.timeDelayAttackBossExtra = 0;

                        Entity bossExtra = bossPumpkinComponent.bossExtra;
                        SoundManager.getInstance().play(GameAsset.SoundName.BOSS_PUMPKIN_SHOOT);
                        // The extra fires only while a player exists, but its timer is reset
                        // either way.
                        if (characterEntities.size() != 0) {
                            ScratchVectors sv = ScratchVectors.INSTANCE.get();
                            TransformComponent tc = bossExtra.getComponent(TransformComponent.class);

                            if (tc != null) {

                                // The scratch count of 7 becomes the bullet's damage below; pointA
                                // is where the bullet starts and pointB is its velocity.
                                sv.count = 7;
                                sv.pointA.set(tc.pos.x, tc.pos.y);
                                // The loop runs once (i goes from 0 to 0), so each attack makes
                                // one bullet.
                                for (int i = 0; i <= 0; i++) {
                                    // straight down
                                    sv.pointB.set(0, -300);
                                    Entity bullet = engine.createEntity();
                                    BoundComponent bc = engine.createComponent(BoundComponent.class);
                                    DrawableComponent dc = engine.createComponent(DrawableComponent.class);
                                    MovementComponent mc = engine.createComponent(MovementComponent.class);
                                    TransformComponent bulletTransform = engine.createComponent(TransformComponent.class);
                                    PumpkinBulletComponent bulletComponent = engine
                                            .createComponent(PumpkinBulletComponent.class);
                                    RotationComponent rc = engine.createComponent(RotationComponent.class);
                                    TextureComponent bulletTexture = engine.createComponent(TextureComponent.class);
                                    BulletEnemyComponent bulletComp = engine
                                            .createComponent(BulletEnemyComponent.class);
                                    ObstacleComponent oc = engine.createComponent(ObstacleComponent.class);
                                    ShadowComponent shadowComponent = engine
                                            .createComponent(ShadowComponent.class);

                                    final TextureAtlas atlas = GameAsset.getInstance()
                                            .fetch(TextureAtlasName.CHARACTER);
                                    // Unlike the skull shots, this bullet is built here as a full
                                    // entity with its own texture, bounds, health and spin, not
                                    // dispatched as ProjectileData.
                                    bulletTexture.region = atlas.findRegion("dan-bingo");
                                    // Spins at 360 degrees per second in a random direction.
                                    rc.speed = MathUtils.randomBoolean() ? 360 : -360;
                                    mc.veloc.set(sv.pointB);
                                    // Scaling by 1 leaves the velocity at (0, -300).
                                    mc.veloc.scl(1);
                                    bc.rectangle.width = bulletTexture.region.getRegionWidth();
                                    bc.rectangle.height = bulletTexture.region.getRegionHeight();
                                    // Subtracting half the texture width centres the bullet
                                    // horizontally on the extra's position.
                                    bulletTransform.pos.set(sv.pointA.x - bc.rectangle.width / 2, sv.pointA.y, -1);
                                    // The Vector2 angle of (0, -300) is 270 degrees, so the sprite
                                    // starts facing straight down.
                                    bulletTransform.rotation = sv.pointB.angle();
                                    // Damage is the scratch count set above, 7.
                                    bulletComp.damage = sv.count;
                                    // A centred origin makes the spin turn the bullet about its
                                    // middle.
                                    bulletTransform.originX = bc.rectangle.width / 2;
                                    bulletTransform.originY = bc.rectangle.height / 2;
                                    // With 30 health the bullet is an obstacle that can be shot
                                    // down.
                                    oc.health = 30;
                                    shadowComponent.scale = 0.5f;

                                    bullet.add(bc);
                                    bullet.add(dc);
                                    bullet.add(mc);
                                    bullet.add(bulletTexture);
                                    bullet.add(rc);
                                    bullet.add(bulletTransform);
                                    bullet.add(bulletComponent);
                                    bullet.add(bulletComp);
                                    bullet.add(oc);
                                    bullet.add(shadowComponent);
                                    engine.addEntity(bullet);
                                }
                            }
                        }
                    } else {
                        bossPumpkinComponent.timeDelayAttackBossExtra += deltaTime;
                    }

                    // All three components are checked before the bounce, since the extra could be
                    // partly torn down.
                    TransformComponent extraTransform = bossPumpkinComponent.bossExtra
                            .getComponent(TransformComponent.class);
                    MovementComponent extraMovement = bossPumpkinComponent.bossExtra
                            .getComponent(MovementComponent.class);
                    SpriterComponent extraSpriter = bossPumpkinComponent.bossExtra
                            .getComponent(SpriterComponent.class);

                    // The bounce only flips the sign of x, so the speed set at activation, 300,
                    // stays the same in both directions.
                    if (extraTransform != null && extraMovement != null
                            && extraSpriter != null) {
                        // let bossExtra move left or right

                        if (bossPumpkinComponent.bossExtraMoveRight) {
                            // The right edge counts when the extra's right half, half its
                            // animation's bounding width, passes the viewport width.
                            if (extraTransform.pos.x
                                    + extraSpriter.shape
                                            .getBoudingRectangle(null).size.width / 2 > camera.viewportWidth) {
                                // Scaling by (-1, 1) reverses x and keeps y; the flag changes with
                                // it so the opposite edge is tested next frame.
                                extraMovement.veloc.scl(-1, 1);
                                bossPumpkinComponent.bossExtraMoveRight = false;
                            }
                        } else {
                            // The left limit is a fixed x of 70 measured from the extra's
                            // position, with no width term.
                            if (extraTransform.pos.x < 70) {
                                extraMovement.veloc.scl(-1, 1);
                                bossPumpkinComponent.bossExtraMoveRight = true;
                            }
                        }
                    }
                }
            }
        }

    }
}
