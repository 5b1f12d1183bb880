/*
 * Runs a boss made of one large textured entity and three separate weak-point obstacles. spawn
 * scales the boss texture to the camera width, places it with its bottom edge at the top of the
 * view, adds the weak points at fixed texture coordinates, and marks background elements lying
 * above that edge for removal. While batCount is above zero, processEntity fires an aimed bullet
 * at a random character every 0.5 s. onRemoved lowers batCount when an obstacle carrying the
 * shared marker is removed. At zero, the system dispatches BOSSDEAD once and then emits explosion
 * particles every 0.6 s. update pulses the weak points' scale and then calls the base update,
 * which runs processEntity.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BossBatComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.EffectData.EffectKind;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.rennovel.escaptaingun.weapon.EnemyBullet;
import com.rennovel.escaptaingun.weapon.EnemyBullet.BulletType;

public class BossSystem extends MessageSystem
    implements RemovalListener<ObstacleComponent>, BossSpawner{
    private GamePooledEngine engine;
    private DeepCamera camera;

    private ImmutableArray<Entity> players;
    private ImmutableArray<Entity> backgroundElements;
    private EnemyBullet weapon;
    /**
     * Identity tag set on weak-point obstacles, so onRemoved can pick them out with == from other
     * obstacles.
     */
    private static final Object marker = new Object();
    private TextureRegion deadRegion;
    private TextureRegion bossRegion;

    public BossSystem(GamePooledEngine engine, DeepCamera camera) {
        super(Family.getFor(BossBatComponent.class));
        this.engine = engine;
        this.camera = camera;
        players = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
        backgroundElements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
        weapon = new EnemyBullet();
        weapon.damage = 10;
        weapon.speed = 500;
        weapon.type = BulletType.BAT;
        deadRegion = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSMAP1DEADPOINT));
        bossRegion = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSMAP1));
    }

    /**
     * bats holds weak-point entities for the scale pulse, while batCount is the live-count that
     * gates attacking and death; onRemoved updates both together.
     */
    private Array<Entity> bats = new Array<>();
    private int batCount = 0;

    /**
     * x and y are the intended centre of the weak point, not its corner.
     */
    private void spawnBat(float x, float y, float z) {
        batCount += 1;
        Entity e = engine.createEntity();
        TransformComponent tr = engine.createComponent(TransformComponent.class);
        BoundComponent bo = engine.createComponent(BoundComponent.class);
        TextureComponent te = engine.createComponent(TextureComponent.class);
        ObstacleComponent ob = engine.createComponent(ObstacleComponent.class);
        DrawableComponent dr = engine.createComponent(DrawableComponent.class);

        // true means the scale is growing; update switches this flag to run the pulse.
        tr.userData = true;
        te.region = deadRegion;
        te.width = te.region.getRegionWidth();
        te.height = te.region.getRegionHeight();
        bo.rectangle.setWidth(te.width).setHeight(te.height);
        ob.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
        ob.destroyScale = 0.5f;
        ob.health = 100f;
        ob.userData = marker;
        // Origin at the centre makes the scale pulse grow and shrink about the middle rather than
        // a corner.
        tr.originX = bo.rectangle.width/2f;
        tr.originY = bo.rectangle.height/2f;

        // Shifting by half the size puts the weak point's centre at x, y.
        tr.pos.set(x - bo.rectangle.width/2f, y - bo.rectangle.height/2f, z);
        e.add(tr).add(bo).add(te).add(ob).add(dr);
        engine.addEntity(e);
        bats.add(e);
    }

    /**
     * Both values are shared across the whole system, not kept per boss. explosionTimer starts at
     * zero, so the first explosion fires on the first frame after death.
     */
    private boolean deathStarted = false;
    private float explosionTimer;

    @Override
    public final Array<EntityType> getHandledTypes() {
        Array<EntityType> types = new Array<>();
        types.add(EntityType.BOSS_HOUSE);
        return types;
    }

    @Override
    public final void spawn(ItemHolder data) {
        Entity e = engine.createEntity();
        TransformComponent tr = engine.createComponent(TransformComponent.class);
        BoundComponent bo = engine.createComponent(BoundComponent.class);
        DrawableComponent dr = engine.createComponent(DrawableComponent.class);
        TextureComponent te = engine.createComponent(TextureComponent.class);
        BossBatComponent bat = engine.createComponent(BossBatComponent.class);

        te.region = bossRegion;
        float w = te.region.getRegionWidth();
        float h = te.region.getRegionHeight();
        te.width = w;
        te.height = h;
        // The factor scales the texture to the viewport width while keeping its aspect. For
        // example, a 600-wide texture in a 480-wide view gives 0.8, so a 750-high texture becomes
        // 600.
        float scale = camera.viewportWidth / te.width;
        te.width = te.width * scale;
        te.height = te.height * scale;
        bo.rectangle.setWidth(te.width).setHeight(te.height);
        // Left-aligned with the view, with its bottom at the view's top edge.
        tr.pos.set(camera.position.x - te.width / 2, camera.position.y + camera.viewportHeight / 2, 0);
        e.add(tr);
        e.add(bo);
        e.add(dr);
        e.add(te);
        e.add(bat);

        engine.addEntity(e);
        // Each weak point's x offset and texture row are scaled by the same factor. The row is
        // subtracted from the unscaled height h to turn a row counted downward into an upward
        // offset from the boss bottom. z is 0.1 lower than the boss.
        spawnBat(tr.pos.x + 236f * scale, tr.pos.y + (h - 348f) * scale, tr.pos.z - 0.1f);
        spawnBat(tr.pos.x + 48f * scale, tr.pos.y + (h - 199f) * scale, tr.pos.z - 0.1f);
        spawnBat(tr.pos.x + 424f * scale, tr.pos.y + (h - 225f) * scale, tr.pos.z - 0.1f);
        // Remove background elements hidden behind the boss
        for (int i = 0, n = backgroundElements.size(); i < n; i++) {
            Entity item = backgroundElements.get(i);
            TransformComponent t = item.getComponent(TransformComponent.class);
            // Anything whose position lies above the boss's bottom edge is queued for removal.
            if (t.pos.y > tr.pos.y) {
                item.add(engine.createComponent(RemovalComponent.class));
            }
        }
    }

    @Override
    public final Class<ObstacleComponent> getComponentType() {
        return ObstacleComponent.class;
    }

    @Override
    public final void onRemoved(Entity entity) {
        ObstacleComponent o = entity.getComponent(ObstacleComponent.class);
        // Other obstacles can reach this method too; only marked ones lower the count, and
        // removeValue by identity does nothing for entities not in bats.
        if (o.userData == marker)
            batCount -= 1;
        bats.removeValue(entity, true);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        if (batCount > 0) {
            // random returns null when there are no characters, and then no attack happens that
            // frame.
            Entity player = players.random();
            if (player != null) {
                SoundManager.getInstance().play(GameAsset.SoundName.BAT_FLY);
                BossBatComponent b = entity.getComponent(BossBatComponent.class);
                // The delay is counted down by dt; at zero or below, one bullet fires and the
                // delay restarts at 0.5 s.
                float time = b.attackDelay - deltaTime;
                if (time <= 0) {
                    b.attackDelay = 0.5f;
                    TransformComponent t = entity.getComponent(TransformComponent.class);
                    BoundComponent f = entity.getComponent(BoundComponent.class);
                    TransformComponent pt = player.getComponent(TransformComponent.class);
                    ProjectileData generatedBullet = ProjectileData.obtain();
                    generatedBullet.weaponData = weapon;
                    // The bullet starts at the centre of the boss bound, 0.1 lower in z.
                    generatedBullet.position.set(t.pos.x + f.rectangle.width / 2f, t.pos.y + f.rectangle.height / 2f, t.pos.z - 0.1f);
                    // The velocity holds only a unit direction toward the player's position at the
                    // moment of firing.
                    generatedBullet.velocity
                        .set(pt.pos.x - generatedBullet.position.x, pt.pos.y - generatedBullet.position.y)
                        .nor();
                    dispatch(generatedBullet);
                } else {
                    b.attackDelay = time;
                }
            }
        } else {
            if (!deathStarted) {
                deathStarted = true;
                // The flag stops BOSSDEAD being dispatched on every later frame.
                this.dispatch(GameEvent.BOSSDEAD);
            }
            explosionTimer -= deltaTime;
            if (explosionTimer <= 0) {
                explosionTimer = 0.6f;
                EffectData e = EffectData.obtain();
                e.particle = GameAsset.ParticleName.BOSS_EXPLORE;
                e.kind = EffectKind.PARTICLE;
                BoundComponent f = entity.getComponent(BoundComponent.class);
                // A random point inside the bound.
                e.x = f.rectangle.x + MathUtils.random(0, f.rectangle.width);
                e.y = f.rectangle.y + MathUtils.random(0, f.rectangle.height);
                dispatch(e);
            }
        }
        TransformComponent tr = entity.getComponent(TransformComponent.class);
        BoundComponent bo = entity.getComponent(BoundComponent.class);
        // Once four fifths of the boss height lies below the view's top edge, camera.target is set
        // to zero; this check runs on every frame, both while attacking and after death.
        if (tr.pos.y + bo.rectangle.height * 4f / 5f < camera.position.y + camera.viewportHeight / 2) {
            camera.target.set(0, 0);
        }
    }

    @Override
    public void update(float deltaTime) {
        // Pulse the weak points between scale 0.8 and 1.4
        int len = bats.size;
        if (len != 0) {
            for (int i = 0; i < len; i++) {
                Entity e = bats.get(i);
                TransformComponent t = e.getComponent(TransformComponent.class);
                // The scale changes at 1 per second, so one swing from 0.8 to 1.4 takes about 0.6
                // s. The direction flips only after a limit is crossed, so the scale can overshoot
                // by one frame's step.
                Boolean ze = (Boolean) t.userData;
                if (ze) {
                    t.scale.add(1f * deltaTime, 1f * deltaTime);
                    if (t.scale.x >= 1.4f) 
                        t.userData = false;
                } else {
                    t.scale.add(-1f * deltaTime, -1f * deltaTime);
                    if (t.scale.x <= 0.8f) 
                        t.userData = true;
                }
            }
        }
        // The pulse runs before the base update, which in turn calls processEntity for each boss.
        super.update(deltaTime);
    }

}
