/*
 * Creates and drives the enemy entities for the handled enemy types. spawn builds each entity from
 * an ItemHolder, sets its size, speed and attack pattern by type, and for some types adds
 * companion entities (a ground texture, a second Spriter animation) whose references are kept in
 * ZombieComponent.userData. Each frame, update branches on ObstacleComponent.name to chase
 * characters, steer side to side, fire projectile rounds through updateAttack, emit bees through
 * BeeZombieSystem, grow enemies once a character comes near, or swap the mushroom animation.
 * onRemoved marks the companions for removal when their owner goes away. addedToEngine must run
 * before spawn or update, because both read the entity views it fills.
 */
package com.rennovel.escaptaingun.system.enemy;

import static com.rennovel.escaptaingun.model.EntityType.*;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.AutoRemoveComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FreezingComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.component.ZombieComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.EnemyBullet;
import com.rennovel.escaptaingun.weapon.EnemyBullet.BulletType;
import com.brashmonkey.spriter.Dimension;
import com.brashmonkey.spriter.Player;

import java.util.HashMap;

/**
 * getComponentType returns ZombieComponent.class, which matches the RemovalListener type argument,
 * and onRemoved reads that component to clean up companion entities.
 */
public class ZombieSystem extends MessageEntitySystem implements RemovalListener<ZombieComponent>, BossSpawner {
    // marks a mushroom that has not yet sprouted
    private static final Object namMarker = new Object();
    private static final Object fireMarker = new Object();

    /**
     * One shared bullet description, set up in the constructor (SKULL, speed 200, damage 10), is
     * passed as weaponData with every projectile this system dispatches.
     */
    private EnemyBullet skullAttack;

    /**
     * Live views filled in addedToEngine. They are null until then, and spawn already reads
     * characterEntities, so the system must be in the engine before anything is spawned.
     */
    private ImmutableArray<Entity> zombieEntities;
    private ImmutableArray<Entity> characterEntities;

    /**
     * x and y shift the hole texture away from the zombie's position, and z is added to the
     * zombie's z. The values are chosen per location in the constructor.
     */
    private Vector3 textureOffset = new Vector3();
    /**
     * Maps each handled type to the Spriter entity name used when an ItemHolder carries no name of
     * its own. The strings are passed verbatim to getEntity, so spacing inside them counts. The
     * key set equals the 22 types returned by getHandledTypes.
     */
    private HashMap<EntityType, String> zombieNames = new HashMap<EntityType, String>();

    /**
     * Scratch vectors reused by updateAttack for aiming, so no vectors are allocated per shot.
     */
    private Vector2 toTarget = new Vector2();
    private Vector2 aimDirection = new Vector2();
    /**
     * Y of the last water zombie spawned, shared across spawns. It starts at 0, so the first such
     * spawn lands at y 260 or higher.
     */
    private float lastWaterY = 0;
    private GamePooledEngine engine;
    private DeepCamera camera;
    /**
     * Looked up lazily in spawnBee on the first bee emission and cached here.
     */
    private BeeZombieSystem beeZombieSystem;
    private TextureRegion backgroundRegion;

    /**
     * Reads PlayerData.instance.levelInfo.location, so the level info must be set before this
     * system is built. The constructor also fixes the hole texture and its offset for the whole
     * level.
     */
    public ZombieSystem(GamePooledEngine engine, DeepCamera camera) {
        super();
        this.engine = engine;
        this.camera = camera;
        skullAttack = new EnemyBullet();
        skullAttack.type = BulletType.SKULL;
        skullAttack.speed = 200.0f;
        skullAttack.damage = 10;

        zombieNames.put(EntityType.ZB_CHUI, "Zombie chui");
        zombieNames.put(EntityType.ZB_CHUI_RUNG, "Zombie chui_rung");
        zombieNames.put(EntityType.ZB_CHUI_LUA, "Zombie chui_lua");
        zombieNames.put(EntityType.ZB_CHUI_TUYET, "Zombie chui_tuyet");
        zombieNames.put(EntityType.ZB_CHUI_PTN, "Zombie chui_ptn");
        zombieNames.put(EntityType.ZB_CHUI_NUOC, "Zombie nemnghieng");
        zombieNames.put(EntityType.ZB_TAM, "Thac nuoc");
        zombieNames.put(EntityType.ZB_TAM_NEM3, "Zombie nemnghieng");

        zombieNames.put(EntityType.ZB_DI, " Zombie di");
        zombieNames.put(EntityType.ZB_DI_NUI_LUA, " Zombie di_lua");
        zombieNames.put(EntityType.ZB_DI_PTN, " Zombie di_ptn");
        zombieNames.put(EntityType.ZB_DI_RUNG, " Zombie di_rung");
        zombieNames.put(EntityType.ZB_DI_TUYET, " Zombie di_tuyet");

        zombieNames.put(EntityType.ZB_DUNG_NEM, "Zombie dungnem");
        zombieNames.put(EntityType.ZB_NEM_3_HUONG, "Zombie dungnem");
        zombieNames.put(EntityType.HOA_NHA_DAN, "Hoa nhadan");
        zombieNames.put(EntityType.NAM, "Nam moc");
        zombieNames.put(EntityType.TO_ZOMBIE, "To zombie");
        zombieNames.put(EntityType.MAY_SX_BAO_THAI, "Maysx");
        zombieNames.put(EntityType.ZB_CHAY_NGANG, " Zombie dingang_bingo");
        zombieNames.put(EntityType.U_SUNG, "U sung");
        zombieNames.put(EntityType.ZB_MAC_GIAP, " Zombie di_ma");

        // the hole texture drawn under burrowing zombies depends on the current location
        switch (PlayerData.instance.levelInfo.location) {
        case 0:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho");
            textureOffset.set(-20, -60, 0.05f);
            break;
        case 1:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ucay");
            textureOffset.set(-20, -120, 0.05f);
            break;
        case 2:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho_fire");
            textureOffset.set(-20, -60, 0.05f);
            break;
        case 3:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("bingo");
            textureOffset.set(0, -125, 0.05f);
            break;
        case 4:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ongtn3");
            textureOffset.set(15, -70, 0.05f);
            break;
        case 7:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho_nuoc");
            textureOffset.set(-60, -150, 0.05f);
            break;
        default:
            backgroundRegion = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ho");
            textureOffset.set(-20, -60, 0.05f);
            break;
        }

    }

    /**
     * Stops the Spriter animation while a FreezingComponent is attached and sets it back to normal
     * speed otherwise. Because it runs every frame, it overwrites any scaleSpeed set earlier in
     * the same frame. For HOA_NHA_DAN it runs after pulseSpriter, so there the final value is
     * always 0 or 1.
     */
    private static void applyFreezeSpeed(Entity entity) {
        SpriterComponent sc = entity.getComponent(SpriterComponent.class);
        FreezingComponent fc = entity.getComponent(FreezingComponent.class);
        if (fc != null) {
            sc.scaleSpeed = 0.0f;
        } else {
            sc.scaleSpeed = 1.0f;
        }
    }

    /**
     * Round-based firing. attackdelay counts up by deltaTime. While turn is below maxTurn, each
     * time it reaches the style delay, one volley (one projectile per direction) is dispatched and
     * turn goes up by one. Once turn equals maxTurn, the code waits delayTurnOver and then resets
     * turn to 0. Example with maxTurn 2, style delay d and delayTurnOver 0.8: volleys come at d
     * and 2d, then a pause of 0.8 s, then the next volley d later. The freeze check returns before
     * the timer moves, so frozen enemies keep their timers paused.
     */
    private void updateAttack(Entity entity, float deltaTime) {
        ZombieComponent zc = entity.getComponent(ZombieComponent.class);
        ObstacleComponent oc = entity.getComponent(ObstacleComponent.class);
        FreezingComponent fc = entity.getComponent(FreezingComponent.class);
        if (fc != null) {
            return;
        }
        EnemyAttackStyle attackStyle = zc.attackStyle;
        if (attackStyle == null) {
            return;
        }
        Array<float[]> projectileDirections = attackStyle.directs;
        Array<float[]> projectileAccels = attackStyle.accels;
        float delay = attackStyle.delay;
        zc.attackdelay += deltaTime;

        // Round-over pause. No shots are fired until delayTurnOver has passed, then a new round
        // starts from turn 0.
        if (zc.turn == zc.maxTurn) {
            if (zc.attackdelay >= zc.delayTurnOver) {
                zc.attackdelay = 0;
                zc.turn = 0;
            }
        } else {
            if (zc.attackdelay >= delay) {
                // Only U_SUNG plays a sound, once per volley rather than once per projectile.
                if (oc.name == EntityType.U_SUNG) {
                    SoundManager.getInstance().play(SoundName.CANON);
                }
                zc.attackdelay = 0;
                zc.turn++;
                TransformComponent tc = entity.getComponent(TransformComponent.class);
                Vector3 shootPos = tc.pos;
                // Aiming happens only on the first volley of a round. The angle from the style's
                // first direction to a random character is stored in offsetAngle, and the later
                // volleys of the round reuse it. With no characters, random() returns null and the
                // previous offsetAngle stays.
                if (zc.attackFollow && zc.turn == 1) {
                    Entity targetEntity = characterEntities.random();
                    if (targetEntity != null) {
                        TransformComponent targetTransform = targetEntity.getComponent(TransformComponent.class);
                        Vector3 targetPos = targetTransform.pos;
                        toTarget.set(targetPos.x - shootPos.x, targetPos.y - shootPos.y).nor();
                        aimDirection.set(projectileDirections.get(0)[0], projectileDirections.get(0)[1]);
                        zc.offsetAngle = aimDirection.angle(toTarget);
                    }
                }
                // Adds a random whole number of degrees from 0 to 360 on top of the current
                // offsetAngle, including any follow angle just computed, so the spread turns by a
                // different amount each round.
                if (zc.autoOffset && zc.turn == 1) {
                    zc.offsetAngle += MathUtils.random(0, 360);
                }
                final float angle = zc.offsetAngle;
                // A single ProjectileData is obtained per volley and passed to dispatch once for
                // each direction. Its position stays the shooter's, while velocity and size are
                // rewritten before every call.
                ProjectileData pd = ProjectileData.obtain();
                pd.position.set(shootPos);
                pd.weaponData = skullAttack;
                int length = projectileDirections.size;
                for (int i = 0; i < length; i++) {
                    final float x = projectileDirections.get(i)[0];
                    final float y = projectileDirections.get(i)[1];
                    final float ax = projectileAccels.get(i)[0];
                    final float ay = projectileAccels.get(i)[1];
                    // Each direction and its matching accel pair are rotated by the same angle,
                    // and the accel is scaled by 300 into size. With angle 90, direction (0,-1)
                    // becomes (1,0). accels must hold at least as many entries as directs.
                    pd.velocity.set(x, y).rotate(angle);
                    pd.size.set(ax, ay).rotate(angle).scl(300);
                    dispatch(pd);
                }
            }
        }
    }

    /**
     * Countdown emitter: one bee zombie every 1.1 s. The bee zombie system is looked up on first use and
     * then cached.
     */
    private void spawnBee(Entity entity, float deltaTime, boolean isBee) {
        ZombieComponent zc = entity.getComponent(ZombieComponent.class);
        // spawnBee counts attackdelay down, whereas updateAttack counts it up. The types that call
        // spawnBee never call updateAttack, so the two uses never mix.
        zc.attackdelay -= deltaTime;
        if (zc.attackdelay > 0) {
            return;
        }
        zc.attackdelay = 1.1f;
        TransformComponent tc = entity.getComponent(TransformComponent.class);
        Vector3 shootPos = tc.pos;
        if (beeZombieSystem == null) {
            beeZombieSystem = engine.getSystem(BeeZombieSystem.class);
        }
        // The bee appears at the emitter's x and y with z -0.1. isBee is true for TO_ZOMBIE and
        // false for MAY_SX_BAO_THAI.
        beeZombieSystem.spawn(shootPos.x, shootPos.y, -0.1f, isBee);
    }

    /**
     * Drives the animation from the attack state. Frozen stops it. During a round it plays forward
     * at full speed. Between rounds (turn equals maxTurn) it reverses at time 950 and goes forward
     * again at 940, both at scaleSpeed 0.05. upSpriter records the current direction, and the
     * 10-unit gap keeps it from flipping on every frame.
     */
    private static void pulseSpriter(Entity entity) {
        ZombieComponent zc = entity.getComponent(ZombieComponent.class);
        SpriterComponent sc = entity.getComponent(SpriterComponent.class);
        FreezingComponent fc = entity.getComponent(FreezingComponent.class);
        if (fc != null) {
            sc.scaleSpeed = 0.0f;
            return;
        } else if (zc.turn == zc.maxTurn) {
            // between attack rounds the animation swings back and forth near its end
            if (zc.upSpriter) {
                if (sc.shape.getTime() >= 950) {
                    zc.upSpriter = false;
                    sc.shape.speed = -Math.abs(sc.shape.speed);
                    sc.scaleSpeed = 0.05f;
                }
            } else if (!zc.upSpriter) {
                if (sc.shape.getTime() <= 940) {
                    zc.upSpriter = true;
                    sc.shape.speed = Math.abs(sc.shape.speed);
                    sc.scaleSpeed = 0.05f;
                }
            }
        } else {
            zc.upSpriter = true;
            sc.scaleSpeed = 1.0f;
            sc.shape.speed = Math.abs(sc.shape.speed);
        }
    }

    /**
     * Builds a new Array on each call listing the 22 types this system spawns, the same set as the
     * keys of zombieNames.
     */
    @Override
    public final Array<EntityType> getHandledTypes() {
        Array<EntityType> handedTypes = new Array<EntityType>();
        handedTypes.addAll(ZB_CHUI, ZB_CHUI_RUNG, ZB_CHUI_TUYET, ZB_CHUI_LUA, ZB_CHUI_PTN, ZB_DI, ZB_DI_NUI_LUA,
                ZB_DI_PTN, ZB_DI_RUNG, ZB_DI_TUYET, ZB_DUNG_NEM, ZB_NEM_3_HUONG, ZB_CHAY_NGANG, ZB_MAC_GIAP, ZB_TAM, ZB_CHUI_NUOC,
                ZB_TAM_NEM3, HOA_NHA_DAN, NAM, TO_ZOMBIE, MAY_SX_BAO_THAI, U_SUNG);
        return handedTypes;
    }

    @Override
    public final void spawn(ItemHolder itemHolder) {
        Entity entity = engine.createEntity();

        BoundComponent bound = engine.createComponent(BoundComponent.class);
        DrawableComponent draw = engine.createComponent(DrawableComponent.class);
        MovementComponent move = engine.createComponent(MovementComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);
        ObstacleComponent oc = engine.createComponent(ObstacleComponent.class);
        SpriterComponent sc = engine.createComponent(SpriterComponent.class);
        ZombieComponent zc = engine.createComponent(ZombieComponent.class);
        // Every enemy from this system gets contact damage 10 and the drop items from the
        // ItemHolder.
        oc.dam = 10;
        oc.name = itemHolder.type;
        oc.items.addAll(itemHolder.items);

        sc.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
        // An explicit ItemHolder.name takes precedence over the per-type name table.
        sc.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(SpriterName.ENEMY).data
                .getEntity(itemHolder.name == null ? zombieNames.get(oc.name) : itemHolder.name));
        sc.shape.setAnimation(0);

        // Health comes from the player data's enemy info entry for this type, not from the
        // ItemHolder.
        oc.health = PlayerData.instance.enemyInfoByName.get(oc.name).health;
        // water zombies spawn at a screen edge, spaced at least 260 apart vertically
        if (itemHolder.type == EntityType.ZB_CHUI_NUOC || itemHolder.type == EntityType.ZB_TAM_NEM3) {
            if (MathUtils.randomBoolean()) {
                itemHolder.position.x = 30;
            } else {
                itemHolder.position.x = camera.viewportWidth - 30;
            }
            // Example: the previous water zombie was at 300 and this one asks for 350. The
            // difference, 50, is below 260, so it moves to 560 and lastWaterY becomes 560.
            if (itemHolder.position.y - lastWaterY < 260) {
                itemHolder.position.y = lastWaterY + 260;
            }
            lastWaterY = itemHolder.position.y;
        }

        transform.pos.set(itemHolder.position.x, itemHolder.position.y, 0);
        // Transform scale is 0.5 for every type. Size differences between types come from the
        // Spriter scale set below.
        transform.scale.set(0.5f, 0.5f);

        switch (oc.name) {
        case HOA_NHA_DAN:
            sc.shape.speed = 15;
            sc.shape.setScale(1.3f);
            oc.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
            break;
        case ZB_DUNG_NEM:
        case ZB_NEM_3_HUONG:
            sc.shape.speed = 30;
            sc.shape.setScale(1.15f);
            oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            break;
        case ZB_DI:
        case ZB_DI_NUI_LUA:
        case ZB_DI_PTN:
        case ZB_DI_RUNG:
        case ZB_DI_TUYET:
        case ZB_MAC_GIAP:
            sc.shape.speed = 40;
            sc.shape.setScale(0.7f);
            zc.followTime = 0.25f;
            oc.destroyParticle = GameAsset.ParticleName.SMALL_DESTROY;
            if (oc.name == EntityType.ZB_DI_TUYET) {
                oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
                sc.shape.setScale(0.55f);
            }
            // With no target in the ItemHolder, the walker heads straight at a random character at
            // speed 200. With a target, it drifts downward at a random slant: x 1 gives (1,-1)
            // normalized to about (141,-141). With no character present, velocity is left as it
            // was.
            if (itemHolder.target == null) {
                Entity character = characterEntities.random();
                if (character != null) {
                    TransformComponent characterTransform = character.getComponent(TransformComponent.class);
                    move.veloc.set(characterTransform.pos.x - transform.pos.x, characterTransform.pos.y - transform.pos.y).nor().scl(200);
                }
            } else {
                // x is drawn from -2 to 2 and y is fixed at -1, so after normalizing the speed is
                // always 200 and the angle from straight down is at most about 63 degrees.
                move.veloc.set(MathUtils.random(-2.0f, 2.0f), -1).nor().scl(200);
            }
            break;
        case ZB_CHUI:
        case ZB_CHUI_RUNG:
        case ZB_CHUI_TUYET:
        case ZB_CHUI_LUA:
        case ZB_CHUI_PTN:
        case ZB_CHUI_NUOC:
        case ZB_TAM:
        case ZB_TAM_NEM3:
            sc.shape.speed = 30;
            sc.shape.setScale(1.3f);
            // maxScale is the size that hole enemies grow back to in update after starting at
            // 0.01.
            zc.maxScale = 1.3f;
            if (oc.name == EntityType.ZB_CHUI_NUOC || oc.name == EntityType.ZB_TAM_NEM3) {
                sc.shape.setScale(1f);
                zc.maxScale = 1f;
            }
            zc.followTime = 0.25f;
            oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            zc.attacktime1 = 600.0f;
            zc.attacktime2 = 800.0f;
            if (oc.name == EntityType.ZB_TAM) {
                sc.shape.setScale(1.0f);
                transform.pos.z = 0.1f;
            }
            break;
        case ZB_CHAY_NGANG:
            sc.shape.speed = 30;
            sc.shape.setScale(1);
            oc.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
            // Moves horizontally toward the camera centre at speed 200, left if spawned at or
            // right of centre, otherwise right.
            if (itemHolder.position.x >= camera.position.x) {
                move.veloc.set(-1, 0).nor().scl(200);
            } else {
                move.veloc.set(1, 0).nor().scl(200);
            }
            break;
        case NAM:
            // namMarker in userData means the mushroom has not sprouted yet. The animation stays
            // inactive until a character comes near, as handled in update.
            sc.userData = namMarker;
            sc.active = false;
            sc.shape.speed = 30;
            sc.shape.setScale(1.3f);
            zc.maxScale = 1.3f;
            oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            break;
        case TO_ZOMBIE:
            sc.shape.speed = 30;
            sc.shape.setScale(1.3f);
            oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            break;
        case MAY_SX_BAO_THAI:
            sc.shape.speed = 30;
            sc.shape.setScale(1f);
            oc.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            break;
        case U_SUNG:
            sc.shape.speed = 30;
            sc.shape.setScale(1f);
            oc.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
        default:
            break;
        }

        // The bound is measured at animation time 0 with the final Spriter scale and centred on
        // the position. Example: width 100 at scale 1.3 gives 130 wide with offset.x -65.
        sc.shape.setTime(0);
        Dimension size = sc.shape.getBoundingRectangle(null).size;
        bound.rectangle.width = size.width * sc.shape.getScale();
        bound.rectangle.height = size.height * sc.shape.getScale();
        bound.offset.x = -(bound.rectangle.width / 2);
        bound.offset.y = -(bound.rectangle.height / 2);

        entity.add(bound);
        entity.add(draw);
        entity.add(move);
        entity.add(sc);
        entity.add(transform);
        entity.add(oc);
        entity.add(zc);

        engine.addEntity(entity);
        switch (oc.name) {
        case ZB_CHUI:
        case ZB_CHUI_RUNG:
        case ZB_CHUI_TUYET:
        case ZB_CHUI_LUA:
        case ZB_CHUI_PTN:
        case ZB_CHUI_NUOC:
        case ZB_TAM_NEM3:
            // The same bound instance already added to the entity is edited here, so the change
            // applies. Dividing height by 3.2 instead of 2 moves the box up. Example: height 200
            // gives offset.y -62.5 instead of -100.
            bound.offset.x = -(bound.rectangle.width / 2);
            bound.offset.y = -(bound.rectangle.height / 3.2f);
            break;
        default:
            break;
        }

        switch (oc.name) {
        case ZB_CHUI:
        case ZB_CHUI_RUNG:
        case ZB_CHUI_TUYET:
        case ZB_CHUI_LUA:
        case ZB_CHUI_PTN:
        case ZB_CHUI_NUOC:
        case ZB_TAM_NEM3: {

            // The hole sits at the bound's left edge plus the location offset. Example at location
            // 0: pos (300,500) and width 130 give x 300-65-20=215, y 440, z 0.05.
            float x = (transform.pos.x + bound.offset.x) + textureOffset.x;
            float y = transform.pos.y + textureOffset.y;
            float z = transform.pos.z + textureOffset.z;

            Entity backgroundEntity = engine.createEntity();
            TextureComponent tc = engine.createComponent(TextureComponent.class);
            TransformComponent tsf = engine.createComponent(TransformComponent.class);
            DrawableComponent dc = engine.createComponent(DrawableComponent.class);
            BoundComponent bc = engine.createComponent(BoundComponent.class);

            tc.region = backgroundRegion;
            tsf.pos.x = x;
            tsf.pos.y = y;
            tsf.pos.z = z;
            bc.rectangle.setWidth(backgroundRegion.getRegionWidth()).setHeight(backgroundRegion.getRegionHeight());

            backgroundEntity.add(bc);
            backgroundEntity.add(tc);
            backgroundEntity.add(tsf);
            backgroundEntity.add(dc);
            backgroundEntity.add(engine.createComponent(AutoRemoveComponent.class));
            // The hole is also a hazard whose bound equals the texture size, and
            // AutoRemoveComponent is attached to it.
            backgroundEntity.add(engine.createComponent(HazardComponent.class));
            backgroundEntity.getComponent(HazardComponent.class).bound.setWidth(bc.rectangle.width).setHeight(
                    bc.rectangle.height);
            engine.addEntity(backgroundEntity);
            switch (oc.name) {
            case ZB_CHUI:
            case ZB_CHUI_RUNG:
            case ZB_CHUI_TUYET:
            case ZB_CHUI_LUA:
            case ZB_CHUI_PTN:
            case ZB_CHUI_NUOC:
            case ZB_TAM_NEM3:
                // For ZB_CHUI_NUOC and ZB_TAM_NEM3, this value is replaced below by the hole and
                // the wave together.
                zc.userData = backgroundEntity;
                break;
            default:
                break;
            }

            switch (oc.name) {
            case ZB_TAM_NEM3:
            case ZB_CHUI_NUOC: {

                // The second animation is placed 100 right of and 150 above the hole's origin,
                // with z 0.005 lower than the hole.
                x = (transform.pos.x) + bound.offset.x + textureOffset.x + 100;
                y = transform.pos.y + textureOffset.y + 150;
                z = transform.pos.z + textureOffset.z - 0.005f;

                Entity songEntity = engine.createEntity();
                DrawableComponent dcS = engine.createComponent(DrawableComponent.class);
                BoundComponent bcS = engine.createComponent(BoundComponent.class);
                SpriterComponent scS = engine.createComponent(SpriterComponent.class);
                TransformComponent tsfS = engine.createComponent(TransformComponent.class);

                tsfS.pos.x = x;
                tsfS.pos.y = y;
                tsfS.pos.z = z;

                scS.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
                scS.shape = SpriterPlayerCache.getInstance().obtain(
                        GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Song"));
                scS.shape.speed = 15;
                Dimension dim = scS.shape.getBoundingRectangle(null).size;
                bcS.rectangle.setWidth(dim.width).setHeight(dim.height);

                songEntity.add(bcS);
                songEntity.add(scS);
                songEntity.add(tsfS);
                songEntity.add(dcS);
                songEntity.add(engine.createComponent(AutoRemoveComponent.class));

                engine.addEntity(songEntity);
                // An array is stored so that onRemoved can mark both companions.
                zc.userData = new Entity[] { backgroundEntity, songEntity };
                break;
            }
            default:
                break;
            }

            // the zombie starts hidden and grows out of the hole once a character is near
            sc.shape.setScale(0.01f);
            // avoidBullet stays true until the growth in update reaches maxScale.
            oc.avoidBullet = true;
            break;
        }
        case NAM: {
            // The mushroom ignores bullets until it has sprouted, and it is itself a hazard from
            // the start.
            oc.avoidBullet = true;
            entity.add(engine.createComponent(HazardComponent.class));
            break;
        }
        case TO_ZOMBIE: {
            // The TO_ZOMBIE base texture sits at the bound's left edge and 100 below the position.
            // Its z uses the location's textureOffset.z, while its x and y ignore textureOffset.
            TextureRegion sao = GameAsset.getInstance().fetch(TextureAtlasName.BACKGROUND).findRegion("ongtn2");

            float x = (transform.pos.x + bound.offset.x) + 0;
            float y = transform.pos.y - 100;
            float z = transform.pos.z + textureOffset.z;

            Entity backgroundEntity = engine.createEntity();
            TextureComponent tc = engine.createComponent(TextureComponent.class);
            TransformComponent tsf = engine.createComponent(TransformComponent.class);
            DrawableComponent dc = engine.createComponent(DrawableComponent.class);
            BoundComponent bc = engine.createComponent(BoundComponent.class);

            tc.region = sao;
            tsf.pos.x = x;
            tsf.pos.y = y;
            tsf.pos.z = z;
            bc.rectangle.setWidth(sao.getRegionWidth()).setHeight(sao.getRegionHeight());

            backgroundEntity.add(bc);
            backgroundEntity.add(tc);
            backgroundEntity.add(tsf);
            backgroundEntity.add(dc);
            backgroundEntity.add(engine.createComponent(AutoRemoveComponent.class));
            backgroundEntity.add(engine.createComponent(HazardComponent.class));
            backgroundEntity.getComponent(HazardComponent.class).bound.setWidth(bc.rectangle.width).setHeight(
                    bc.rectangle.height);
            engine.addEntity(backgroundEntity);

            zc.userData = backgroundEntity;
            break;
        }
        default:
            break;
        }
        // Attack setup by type. Style indices refer to EnemyAttackStyleBag.styles. maxTurn is the
        // number of volleys per round, and delayTurnOver is the pause between rounds. Types not
        // listed get no attackStyle, so updateAttack returns early for them.
        switch (oc.name) {
        case ZB_CHUI_NUOC: {
            // direction is 1 when the enemy is right of the camera centre. The flip leaves
            // flippedX at -1 on the right and 1 on the left, and style 5 or 4 is chosen to match.
            final int direction = (transform.pos.x > camera.position.x + 0) ? 1 : 0;
            if (direction != 0) {
                if (sc.shape.flippedX() == 1) {
                    sc.shape.flipX();
                }
            } else {
                if (sc.shape.flippedX() == -1) {
                    sc.shape.flipX();
                }
            }
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(direction != 0 ? 5 : 4);
            zc.attackFollow = false;
            zc.maxTurn = 6;
            zc.delayTurnOver = 2.0f;
            break;
        }
        case ZB_TAM_NEM3: {
            final int direction = (transform.pos.x > camera.position.x + 0) ? 1 : 0;
            if (direction != 0) {
                if (sc.shape.flippedX() == 1) {
                    sc.shape.flipX();
                }
            } else {
                if (sc.shape.flippedX() == -1) {
                    sc.shape.flipX();
                }
            }
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(direction != 0 ? 5 : 4);
            zc.attackFollow = false;
            zc.maxTurn = 3;
            zc.delayTurnOver = 1.5f;
            break;
        }
        case U_SUNG: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(2);
            zc.attackFollow = true;
            zc.maxTurn = 5;
            zc.delayTurnOver = 2.0f;
            break;
        }
        case HOA_NHA_DAN: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(0);
            zc.attackFollow = true;
            // Rounds grow with location. Locations 0 and 1 fire one volley per round with pauses
            // of 1 to 1.5 s or 1 to 1.2 s. Locations above 1 fire 1 to 3 volleys with pauses of
            // 0.5 to 1 s. A negative location leaves the component's defaults.
            if (PlayerData.instance.levelInfo.location == 0) {
                zc.maxTurn = 1;
                zc.delayTurnOver = MathUtils.random(1.0f, 1.5f);
            } else if (PlayerData.instance.levelInfo.location == 1) {
                zc.maxTurn = 1;
                zc.delayTurnOver = MathUtils.random(1.0f, 1.2f);
            } else if (PlayerData.instance.levelInfo.location > 1) {
                zc.maxTurn = MathUtils.random(1, 3);
                zc.delayTurnOver = MathUtils.random(0.5f, 1.0f);
            }
            zc.autoOffset = true;
            break;
        }
        case ZB_DUNG_NEM:
        case ZB_NEM_3_HUONG: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
            zc.attackFollow = true;
            zc.maxTurn = 1;
            zc.delayTurnOver = 0.8f;
            break;
        }
        case ZB_CHUI: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
            zc.attackFollow = true;
            zc.maxTurn = 2;
            zc.delayTurnOver = 0.8f;
            break;
        }
        case ZB_CHUI_TUYET: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
            zc.attackFollow = true;
            zc.maxTurn = 4;
            zc.delayTurnOver = 1.0f;
            break;
        }
        case ZB_CHUI_RUNG: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
            zc.attackFollow = true;
            zc.maxTurn = 5;
            zc.delayTurnOver = 1.0f;
            break;
        }
        case ZB_CHUI_LUA: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(2);
            zc.attackFollow = true;
            zc.maxTurn = 3;
            zc.delayTurnOver = 1.5f;
            break;
        }
        case ZB_CHUI_PTN: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(0);
            zc.attackFollow = true;
            zc.maxTurn = 6;
            zc.delayTurnOver = 0.5f;
            zc.autoOffset = true;
            break;
        }
        case ZB_CHAY_NGANG: {
            zc.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(1);
            zc.attackFollow = true;
            zc.maxTurn = 1;
            zc.delayTurnOver = 1.0f;
            break;
        }
        case ZB_DI_TUYET: {
            // Starts with a random sideways acceleration of plus or minus 400. update then turns
            // it back near the screen sides.
            move.accel.x = MathUtils.randomBoolean() ? 400 : -400;
            break;
        }
        case ZB_DI_NUI_LUA:
        case ZB_DI_RUNG:
        case ZB_DI_PTN:
        default:
            break;
        }

    }

    @Override
    public final Class<ZombieComponent> getComponentType() {
        return ZombieComponent.class;
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Both views are taken before super.addedToEngine, so they already exist when the base
        // class finishes adding the system.
        zombieEntities = engine.getEntitiesFor(Family.getFor(ZombieComponent.class));
        characterEntities = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        super.addedToEngine(engine);
    }

    @Override
    public final void onRemoved(Entity entity) {
        ZombieComponent zc = entity.getComponent(ZombieComponent.class);
        if (zc.userData != null) {
            if (zc.userData instanceof Entity) {
                ((Entity) zc.userData).add(engine.createComponent(RemovalComponent.class));
            } else if (zc.userData instanceof Entity[]) {
                for (Entity e : (Entity[]) zc.userData) {
                    e.add(engine.createComponent(RemovalComponent.class));
                }
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        int length = zombieEntities.size();
        for (int i = 0; i < length; i++) {
            Entity entity = zombieEntities.get(i);
            final ZombieComponent zc = entity.getComponent(ZombieComponent.class);
            final ObstacleComponent oc = entity.getComponent(ObstacleComponent.class);
            switch (oc.name) {
            case ZB_DI:
            case ZB_DI_RUNG:
            case ZB_DI_NUI_LUA:
            case ZB_DI_PTN: {
                ZombieComponent zombie = entity.getComponent(ZombieComponent.class);
                // A walker keeps steering toward a random character while unseen or while
                // followTime is positive, but only when the vertical gap is at most 400; the x
                // values passed to dst are both 0. On first sight its speed and animation speed
                // rise by half once. Example: a speed of 200 becomes 300, and later steering keeps
                // 300 for about 0.25 s of followTime.
                if (!zombie.seen || zombie.followTime > 0) {
                    Entity character = characterEntities.random();
                    if (character != null) {
                        Vector3 characterPosition = character.getComponent(TransformComponent.class).pos;
                        Vector3 position = entity.getComponent(TransformComponent.class).pos;

                        if (Vector2.dst(0, characterPosition.y, 0, position.y) <= 400) {
                            zombie.followTime -= deltaTime;
                            MovementComponent move = entity.getComponent(MovementComponent.class);
                            float l = move.veloc.len();
                            move.veloc.set(characterPosition.x - position.x, characterPosition.y - position.y).nor()
                                    .scl((zombie.seen ? 1.0f : 1.5f) * l);

                            if (!zombie.seen) {
                                Player pp = entity.getComponent(SpriterComponent.class).shape;
                                pp.speed = (int) (pp.speed * 1.5f);
                            }
                            zombie.seen = true;
                        }
                    }
                }
                break;
            }
            case ZB_DI_TUYET: {
                TransformComponent tc = entity.getComponent(TransformComponent.class);
                MovementComponent move = entity.getComponent(MovementComponent.class);
                float x = tc.pos.x;
                // Keeps the walker near the centre: beyond a fifth of the viewport width on either
                // side of the camera centre, acceleration points back inward and outward speed is
                // capped at 200. Example: camera x 240 and width 480 give limits 144 and 336.
                if (x < camera.position.x - camera.viewportWidth / 5.0f) {
                    move.accel.x = 400.0f;
                    if (move.veloc.x < -200) {
                        move.veloc.x = -200;
                    }
                } else if (x > camera.position.x + camera.viewportWidth / 5.0f) {
                    move.accel.x = -400.0f;
                    if (move.veloc.x > 200) {
                        move.veloc.x = 200;
                    }
                }
                applyFreezeSpeed(entity);
                break;
            }
            case HOA_NHA_DAN: {
                updateAttack(entity, deltaTime);
                pulseSpriter(entity);
                applyFreezeSpeed(entity);
                break;
            }
            case ZB_DUNG_NEM:
            case ZB_NEM_3_HUONG: {
                updateAttack(entity, deltaTime);
                pulseSpriter(entity);
                break;
            }
            case TO_ZOMBIE: {
                spawnBee(entity, deltaTime, true);
                applyFreezeSpeed(entity);
                break;
            }
            case MAY_SX_BAO_THAI: {
                spawnBee(entity, deltaTime, false);
                applyFreezeSpeed(entity);
                break;
            }
            case ZB_CHAY_NGANG:
            case U_SUNG: {
                updateAttack(entity, deltaTime);
                applyFreezeSpeed(entity);
                break;
            }
            case ZB_CHUI:
            case ZB_CHUI_LUA:
            case ZB_CHUI_PTN:
            case ZB_CHUI_RUNG:
            case ZB_CHUI_TUYET:
            case ZB_CHUI_NUOC:
            case ZB_TAM_NEM3: {
                ZombieComponent zombie = entity.getComponent(ZombieComponent.class);
                SpriterComponent scC = entity.getComponent(SpriterComponent.class);
                ObstacleComponent ocComp = entity.getComponent(ObstacleComponent.class);

                // Hole enemies wait until some character is within 400 in straight-line distance.
                // Setting attackdelay to 0.3 then brings the first volley 0.3 s sooner than the
                // style delay.
                if (zombie.small) {
                    Entity entityTarget = characterEntities.random();
                    if (entityTarget != null) {
                        Vector3 virusPosition = entityTarget.getComponent(TransformComponent.class).pos;
                        Vector3 zombiePosition = entity.getComponent(TransformComponent.class).pos;
                        float deltaX = Vector2.dst(virusPosition.x, virusPosition.y, zombiePosition.x, zombiePosition.y);

                        if (deltaX <= 400) {
                            zombie.small = false;
                            zombie.attackdelay = .3f;
                        }
                    }
                } else {
                    if (Math.abs(scC.shape.getScale()) < zombie.maxScale) {
                        if (ocComp.name == EntityType.ZB_TAM_NEM3 || ocComp.name == EntityType.ZB_TAM) {
                            SoundManager.getInstance().play(SoundName.WATER);
                        }
                        // Growth is 3 scale units per second, capped at maxScale. Example: 0.01 to
                        // 1.3 takes about 0.43 s. Only at full size does the enemy stop ignoring
                        // bullets.
                        float scale = Math.min(Math.abs(scC.shape.getScale()) + deltaTime * 3, zombie.maxScale);
                        scC.shape.setScale(scale);
                    } else {
                        entity.getComponent(ObstacleComponent.class).avoidBullet = false;
                    }
                }
                // Attacks begin as soon as the enemy is no longer small, even while it is still
                // growing.
                if (!zc.small) {
                    updateAttack(entity, deltaTime);
                    pulseSpriter(entity);
                }
                break;
            }
            case NAM: {
                SpriterComponent scNam = entity.getComponent(SpriterComponent.class);
                // A non-null userData means the mushroom has not yet switched to its standing
                // animation. When a character comes within 400, the sprouting animation starts.
                // Once it passes time 700, the shape is replaced.
                if (scNam.userData != null) {
                    ZombieComponent zombie = entity.getComponent(ZombieComponent.class);
                    if (zombie.small) {
                        Entity entityTarget = characterEntities.random();
                        if (entityTarget != null) {
                            Vector3 virusPosition = entityTarget.getComponent(TransformComponent.class).pos;
                            Vector3 zombiePosition = entity.getComponent(TransformComponent.class).pos;
                            float deltaX = Vector2.dst(virusPosition.x, virusPosition.y, zombiePosition.x, zombiePosition.y);

                            if (deltaX <= 400) {
                                zombie.small = false;
                                scNam.active = true;
                            }
                        }
                    } else {
                        // once the sprouting animation is done, switch to the standing mushroom
                        if (scNam.shape.getTime() >= 700) {
                            // The old player goes back to the cache before the standing one is
                            // obtained. Clearing userData stops this branch, leaving only the
                            // freeze handling for later frames.
                            SpriterPlayerCache.getInstance().free(scNam.shape);
                            scNam.shape = SpriterPlayerCache.getInstance().obtain(
                                    GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Nam dung"));
                            scNam.shape.speed = 30;
                            scNam.shape.setScale(1.3f);
                            entity.getComponent(ObstacleComponent.class).avoidBullet = false;
                            scNam.userData = null;
                        }
                    }
                }
                applyFreezeSpeed(entity);
                break;
            }
            default:
                break;
            }
        }
        // Per-enemy logic runs first, then the base class update.
        super.update(deltaTime);
    }

}
