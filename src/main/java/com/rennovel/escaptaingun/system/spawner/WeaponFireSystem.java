package com.rennovel.escaptaingun.system.spawner;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.Events.WeaponHolder;
import com.rennovel.escaptaingun.messaging.ObjectListener;
import com.rennovel.escaptaingun.weapon.EnemyBullet;
import com.rennovel.escaptaingun.weapon.Weapon;

import java.util.HashMap;

/**
 * Spawns player bullets and enemy projectiles when fire events arrive.
 */
public class WeaponFireSystem extends EntitySystem implements ObjectListener {

    /**
     * Both maps must hold an entry for every type that can arrive in an event, because onEvent
     * calls spawn on the result of get without a null check.
     */
    private HashMap<Weapon.WeaponType, WeaponSpawner> spawnersByWeapon;
    private HashMap<EnemyBullet.BulletType, ProjectileSpawner> spawnersByProjectile;

    /**
     * One reusable list that spawners fill with the entities they create. It is cleared after each
     * event, so nothing in it outlives a single onEvent call.
     */
    private Array<Entity> hitEntities;

    /**
     * Constructor.
     * 
     * @param engine
     *            game engine.
     */
    public WeaponFireSystem(GamePooledEngine engine) {
        spawnersByWeapon = new HashMap<>();
        spawnersByProjectile = new HashMap<>();
        hitEntities = new Array<>();

        spawnersByWeapon.put(Weapon.WeaponType.DAN1THANG, new BulletSystem(engine));
        // DANNHANH shares the same BulletSystem instance as DAN1THANG. The two types differ here
        // only in the sound played, so any state kept in that spawner is shared by both.
        spawnersByWeapon.put(Weapon.WeaponType.DANNHANH, spawnersByWeapon.get(Weapon.WeaponType.DAN1THANG));
        spawnersByWeapon.put(Weapon.WeaponType.DANTOA, new SpreadBulletSystem(engine));
        spawnersByWeapon.put(Weapon.WeaponType.DANLASER, new LazerSystem(engine));
        spawnersByWeapon.put(Weapon.WeaponType.DANLUA, new FlameBulletSystem(engine));
        spawnersByWeapon.put(Weapon.WeaponType.DANBANG, new FreezeBulletSystem(engine));
        spawnersByWeapon.put(Weapon.WeaponType.DANPHAOHOA, new FireworkSpawner(engine));

        spawnersByProjectile.put(EnemyBullet.BulletType.SKULL, new SkullSpawner(engine));
        spawnersByProjectile.put(EnemyBullet.BulletType.BAT, new BatSpawner(engine));
        spawnersByProjectile.put(EnemyBullet.BulletType.SNOW, new SnowSpawner(engine));
        spawnersByProjectile.put(EnemyBullet.BulletType.FIREBALL, new FireballSpawner(engine));
    }

    /**
     * Events of any other class are ignored. The weapon is spawned before its sound plays, and the
     * sound plays only while the SoundManager is enabled.
     */
    @Override
    public final void onEvent(Object event) {
        if (event instanceof WeaponHolder) {

            WeaponHolder holder = ((WeaponHolder) event);
            Weapon weapon = holder.weapon;
            // fixed spawn depth
            holder.offset.z = -0.9f;
            // Mutates the event's own offset, so the caller's holder keeps z at -0.9 after this
            // call. The hit list is used by one event at a time. Reentrant events during spawn
            // would share and clear the same list.
            spawnersByWeapon.get(weapon.typeWeapon).spawn(hitEntities, holder);
            // Clearing after each spawn keeps entities from one shot out of the next event's list.
            hitEntities.clear();

            if (SoundManager.getInstance().enabled) {
                // Types with no case play nothing. The first two pass an explicit volume, the
                // others use the one-argument play.
                switch (weapon.typeWeapon) {
                    case DAN1THANG: {
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_ONE, 0.15f);
                        break;
                    }
                    case DANNHANH:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_QUICK, 0.2f);
                        break;
                    case DANTOA:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_CLUSTER, 0.2f);
                        break;
                    case DANLASER:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_LAZER);
                        break;
                    case DANLUA:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_FIRE);
                        break;
                    case DANBANG:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_SNOW);
                        break;
                    case DANPHAOHOA:
                        SoundManager.getInstance().play(GameAsset.SoundName.GUN_FIREWORK);
                        break;
                    default:
                        break;
                }
            }

        } else if (event instanceof ProjectileData) {

            ProjectileData data = ((ProjectileData) event);
            // The bullet's type selects the spawner, and its speed is applied by the spawners, not
            // here.
            EnemyBullet bullet = data.weaponData;
            // fixed spawn depth
            data.position.z = -0.9f;

            // The direction is normalised so spawners can scale it by bullet.speed. For example,
            // (3, 4) becomes (0.6, 0.8), and with speed 200 that gives (120, 160). A zero vector
            // stays zero.
            data.velocity.nor();

            spawnersByProjectile.get(bullet.type).spawn(hitEntities, data);
            hitEntities.clear();
        }
    }

    /**
     * Player weapon spawner such as bullet, laser.
     */
    abstract static class WeaponSpawner {
        /**
         * Game engine.
         */
        protected GamePooledEngine engine;

        /**
         * Constructor.
         * 
         * @param engine
         *            game engine.
         */
        public WeaponSpawner(GamePooledEngine engine) {
            // Subclasses use this engine to create pooled entities and components.
            this.engine = engine;
        }

        /**
         * Spawn bullet into the world.
         * 
         * @param hits
         *            collects created entities
         * @param holder
         *            weapon data
         */
        abstract void spawn(Array<Entity> hits, WeaponHolder holder);
    }

    /**
     * Projectile spawner such as skull throwable, fireball throwable.
     */
    abstract static class ProjectileSpawner {
        /**
         * Game engine.
         */
        protected GamePooledEngine engine;

        /**
         * Constructor.
         * 
         * @param engine
         *            game engine
         */
        public ProjectileSpawner(GamePooledEngine engine) {
            // Subclasses use this engine to create pooled entities and components.
            this.engine = engine;
        }

        /**
         * Spawn a projectile into the world.
         * 
         * @param hits
         *            collects created entities
         * @param data
         *            data projectile needed.
         */
        abstract void spawn(Array<Entity> hits, ProjectileData data);
    }
}
