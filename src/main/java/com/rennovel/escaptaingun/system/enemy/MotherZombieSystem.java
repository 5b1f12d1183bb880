/*
 * Runs the laboratory boss: spawn builds one boss entity together with four spawner zombies placed
 * near the screen sides, and processEntity then makes those spawners drop baby zombies while any
 * character entity exists. The boss's MotherZombieComponent holds the references to the spawners
 * in slots spawn1 to spawn4. A slot is cleared when its spawner has no transform or when the boss
 * is removed. In that second case onRemoved tags every remaining spawner for removal before
 * dispatching BOSSDEAD. Babies carry an ObstacleComponent, so ObstacleSystem in this package also
 * processes them.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BabyZombieComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MotherZombieComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.brashmonkey.spriter.Dimension;

/**
 * System of mother zombie
 * create/remove mother zombie
 * get mother zombie action
 */

public class MotherZombieSystem extends MessageSystem implements RemovalListener<MotherZombieComponent>, BossSpawner {

    private PooledEngine engine;
    private DeepCamera camera;
    /**
     * Live view of every entity with a CharacterComponent; Ashley keeps it current as entities
     * come and go, so processEntity can read its size each frame and pause spawning while it is
     * empty.
     */
    private ImmutableArray<Entity> characters;
    /**
     * Counts calls to spawn for the lifetime of this system; a boss is built only on the call that
     * raises it to 1.
     */
    private int spawnCount = 0;

    public MotherZombieSystem(PooledEngine engine, DeepCamera camera) {
        super(Family.getFor(MotherZombieComponent.class));
        this.engine = engine;
        this.camera = camera;
        characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
    }

    /**
     * Create zombie in mother zombie
     */
    private Entity createZombie(float posX, float posY) {
        Entity entity = engine.createEntity();
        BoundComponent boundComponent = engine.createComponent(BoundComponent.class);
        DrawableComponent drawComp = engine.createComponent(DrawableComponent.class);
        TransformComponent transform = engine.createComponent(TransformComponent.class);

        SpriterComponent spiterComp = engine.createComponent(SpriterComponent.class);
        spiterComp.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
        // The player comes from the shared cache and is then set to animation 0 at time 0, so a
        // spawner starts its animation from the first frame.
        spiterComp.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Zombie dungnem"));
        spiterComp.shape.setAnimation(0);
        spiterComp.shape.speed = 30;
        spiterComp.shape.setScale(1.3f);
        spiterComp.shape.setTime(0);
        transform.scale.set(1, 1);
        Dimension size = (spiterComp.shape.getBoundingRectangle(null).size);
        // Bound size is the animation's bounding box scaled by the player scale; a 100 by 80 box
        // at scale 1.3 gives 130 by 104. The box is read after setTime(0), so it measures the
        // first frame.
        boundComponent.rectangle.width = size.width * spiterComp.shape.getScale();
        boundComponent.rectangle.height = size.height * spiterComp.shape.getScale();

        // Shifts the bound left by half its width, e.g. -65 for a 130-wide box, with no vertical
        // offset.
        boundComponent.offset.x = -boundComponent.rectangle.width / 2;

        transform.pos.set(camera.position.x, camera.position.y + camera.viewportHeight / 2 - boundComponent.rectangle.height, 0);
        transform.pos.set(posX, posY, 0);

        // Spawners get only sprite, bound, drawable and transform: no MovementComponent,
        // ObstacleComponent or MotherZombieComponent.
        entity.add(spiterComp);
        entity.add(boundComponent);
        entity.add(drawComp);
        entity.add(transform);

        engine.addEntity(entity);
        return entity;
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        MotherZombieComponent mZombieComp = entity.getComponent(MotherZombieComponent.class);
        // The timer grows every frame but is reset only when a round runs; while no character
        // exists it keeps growing, so the first frame after a character appears starts a round at
        // once.
        mZombieComp.timeSpawn += deltaTime;
        // Rounds are at least 0.35 seconds apart; with the coin flip in spawnBaby, each live
        // spawner averages one baby per 0.7 seconds.
        if (mZombieComp.timeSpawn >= 0.35f && characters.size() > 0) {
            mZombieComp.timeSpawn = 0;
            if (mZombieComp.spawn1 != null) {
                // A true result means the spawner was tagged for removal, so its slot is cleared
                // and never tried again; the other three slots follow the same pattern.
                if (spawnBaby(mZombieComp.spawn1)) {
                    mZombieComp.spawn1 = null;
                }
            }
            if (mZombieComp.spawn2 != null) {
                if (spawnBaby(mZombieComp.spawn2)) {
                    mZombieComp.spawn2 = null;
                }
            }
            if (mZombieComp.spawn3 != null) {
                if (spawnBaby(mZombieComp.spawn3)) {
                    mZombieComp.spawn3 = null;
                }
            }
            if (mZombieComp.spawn4 != null) {
                if (spawnBaby(mZombieComp.spawn4)) {
                    mZombieComp.spawn4 = null;
                }
            }
        }
    }

    /**
     * spawn a baby zombie at random
     * @return true if the spawner has no transform and was removed
     */
    private boolean spawnBaby(Entity zombie) {
        // A fifty-fifty chance for each spawner in each round; on a failed flip nothing is created
        // and the slot is kept.
        if (MathUtils.randomBoolean() && zombie != null) {
            TransformComponent transform = zombie.getComponent(TransformComponent.class);
            // Without a transform there is no spawn point, so the spawner is tagged for removal
            // instead.
            if (transform == null) {
                zombie.add(engine.createComponent(RemovalComponent.class));
                return true;
            }
            Entity entity = engine.createEntity();
            BoundComponent bound = engine.createComponent(BoundComponent.class);
            DrawableComponent drawComp = engine.createComponent(DrawableComponent.class);
            MovementComponent movComp = engine.createComponent(MovementComponent.class);
            TransformComponent tranComp = engine.createComponent(TransformComponent.class);
            ObstacleComponent obstComp = engine.createComponent(ObstacleComponent.class);
            SpriterComponent spiter = engine.createComponent(SpriterComponent.class);
            BabyZombieComponent babyZombieComp = engine.createComponent(BabyZombieComponent.class);

            // Babies carry damage 20 and health 1, against the boss's damage 10 and health looked
            // up from the enemy table.
            obstComp.dam = 20;
            obstComp.health = 1;
            obstComp.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
            obstComp.destroyScale = .7f;
            spiter.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
            spiter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity(" Zombie di_ptn"));
            spiter.shape.setAnimation(0);
            spiter.shape.speed = 30;
            // Babies are drawn at scale 0.6, under half the spawner's 1.3.
            spiter.shape.setScale(.6f);
            spiter.shape.setTime(0);
            tranComp.scale.set(1, 1);
            // Horizontal speed is a random whole number from -10 to 10 inclusive and vertical
            // speed is -200, so babies head downward with a slight sideways drift.
            movComp.veloc.set(MathUtils.random(-10, 10), -200f);
            // Each baby gets its own timeChange, drawn uniformly between 0.5 and 1.0.
            babyZombieComp.timeChange = MathUtils.random(0.5f, 1.0f);

            Dimension size = (spiter.shape.getBoundingRectangle(null).size);
            bound.rectangle.width = size.width * spiter.shape.getScale();
            bound.rectangle.height = size.height * spiter.shape.getScale();

            bound.offset.x = -bound.rectangle.width / 2;

            // Copies the spawner's coordinates, so each baby starts where its spawner stands.
            tranComp.pos.set(transform.pos);
            entity.add(bound);
            entity.add(drawComp);
            entity.add(movComp);
            entity.add(spiter);
            entity.add(tranComp);
            entity.add(obstComp);
            entity.add(babyZombieComp);

            engine.addEntity(entity);
        }
        // False covers both a failed flip and a successful spawn; only the missing-transform case
        // returns true.
        return false;
    }

    @Override
    public Array<EntityType> getHandledTypes() {
        // A new array holding only BOSS_LABOTARY is built on each call.
        Array<EntityType> handledType = new Array<EntityType>();
        handledType.addAll(new EntityType[]{EntityType.BOSS_LABOTARY});
        return handledType;
    }

    @Override
    public void spawn(ItemHolder enemConf) {
        // The camera target is reset on every call, including repeat calls that create nothing.
        camera.target.set(0, 0);
        spawnCount++;
        // just spawn once time
        if (spawnCount <= 1) {
            Entity entity = engine.createEntity();
            BoundComponent bound = engine.createComponent(BoundComponent.class);
            DrawableComponent drawComp = engine.createComponent(DrawableComponent.class);
            MovementComponent movComp = engine.createComponent(MovementComponent.class);
            TransformComponent tranComp = engine.createComponent(TransformComponent.class);
            ObstacleComponent obstComp = engine.createComponent(ObstacleComponent.class);
            SpriterComponent spiter = engine.createComponent(SpriterComponent.class);
            MotherZombieComponent mZombieComp = engine.createComponent(MotherZombieComponent.class);

            obstComp.dam = 10;
            // Boss health is read from PlayerData's per-type enemy info, so an entry for
            // BOSS_LABOTARY must exist there.
            obstComp.health = PlayerData.instance.enemyInfoByName.get(EntityType.BOSS_LABOTARY).health;
            obstComp.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
            obstComp.destroyScale = .7f;
            spiter.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
            spiter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss ptn"));
            spiter.shape.setAnimation(0);
            spiter.shape.speed = 15;
            spiter.shape.setScale(1f);
            spiter.shape.setTime(0);
            tranComp.scale.set(1, 1);
            Dimension size = (spiter.shape.getBoundingRectangle(null).size);
            bound.rectangle.width = size.width * spiter.shape.getScale();
            bound.rectangle.height = size.height * spiter.shape.getScale();

            bound.offset.x = -bound.rectangle.width / 2;

            // The boss is centred on the camera x, and its y is the top of the view minus two
            // thirds of its height: camera y 400, viewport height 800 and bound height 300 give
            // 400 + 400 - 200 = 600.
            tranComp.pos.set(camera.position.x, camera.position.y + camera.viewportHeight / 2 - bound.rectangle.height * 2f / 3f, 0);

            // Spawner x values are measured from the viewport edges at the boss x: the left pair
            // sits 100 and 150 in from the left edge, the right pair 100 and 150 in from the right
            // edge. The outer pair sits 100 below the boss y and the inner pair 40 above it. With
            // camera x 240 and width 480 the x values are 100, 150, 380 and 330. The spawners
            // enter the engine before the boss does.
            mZombieComp.spawn1 = createZombie(tranComp.pos.x - camera.viewportWidth / 2 + 100, tranComp.pos.y - 100);
            mZombieComp.spawn2 = createZombie(tranComp.pos.x - camera.viewportWidth / 2 + 150, tranComp.pos.y + 40);
            mZombieComp.spawn3 = createZombie(tranComp.pos.x + camera.viewportWidth / 2 - 100, tranComp.pos.y - 100);
            mZombieComp.spawn4 = createZombie(tranComp.pos.x + camera.viewportWidth / 2 - 150, tranComp.pos.y + 40);
            entity.add(bound);
            entity.add(drawComp);
            entity.add(movComp);
            entity.add(spiter);
            entity.add(tranComp);
            entity.add(obstComp);
            entity.add(mZombieComp);

            engine.addEntity(entity);
        }
    }

    @Override
    public Class<MotherZombieComponent> getComponentType() {
        return MotherZombieComponent.class;
    }

    @Override
    public void onRemoved(Entity entity) {
        // Expects the removed entity to still hold its MotherZombieComponent. Each remaining
        // spawner is tagged and its slot nulled, so no spawner outlives the boss.
        MotherZombieComponent mZombieComp = entity.getComponent(MotherZombieComponent.class);
        if (mZombieComp.spawn1 != null) {
            mZombieComp.spawn1.add(engine.createComponent(RemovalComponent.class));
            mZombieComp.spawn1 = null;
        }
        if (mZombieComp.spawn2 != null) {
            mZombieComp.spawn2.add(engine.createComponent(RemovalComponent.class));
            mZombieComp.spawn2 = null;
        }
        if (mZombieComp.spawn3 != null) {
            mZombieComp.spawn3.add(engine.createComponent(RemovalComponent.class));
            mZombieComp.spawn3 = null;
        }
        if (mZombieComp.spawn4 != null) {
            mZombieComp.spawn4.add(engine.createComponent(RemovalComponent.class));
            mZombieComp.spawn4 = null;
        }
        // BOSSDEAD is dispatched only after every remaining spawner has been tagged.
        dispatch(GameEvent.BOSSDEAD);

    }
}
