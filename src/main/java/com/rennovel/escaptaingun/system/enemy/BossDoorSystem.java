/*
 * Spawns a boss door across the top of the camera view with a boss enemy placed on it, then runs
 * the door each frame. spawn builds the door scaled to the viewport width, builds the boss with an
 * ObstacleComponent tagged by a private marker object, raises bossCount, and marks background
 * elements above the door for removal. onRemoved runs when an ObstacleComponent is removed and
 * lowers bossCount for tagged obstacles. While bossCount is positive, processEntity plays the door
 * sound and, each time a per-door delay runs out, asks ZombieSystem for three zombies near the
 * door's centre. Once the count reaches zero it dispatches BOSSDEAD a single time and emits
 * particle bursts every 0.2 seconds.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.EffectData.EffectKind;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BossDoorComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;

public class BossDoorSystem extends MessageSystem implements RemovalListener<ObstacleComponent>, BossSpawner {

	/**
	 * onRemoved checks this marker with ==, so only obstacles carrying this exact object count as
	 * bosses; it is also passed as the target of zombie requests.
	 */
	private static final Object BOSS_MARK = new Object();

	/**
	 * Looked up from the engine on the first zombie wave rather than in the constructor.
	 */
	private BossSpawner zombieSpawner;
	/**
	 * Starts at zero, so the first burst fires on the first frame after the boss count reaches
	 * zero.
	 */
	private float explosionTimer;
	private Array<Entity> bosses = new Array<Entity>();
	/**
	 * Shared by every door entity: each spawn adds one, each tagged removal subtracts one, and
	 * processEntity leaves attack mode once it is no longer above zero.
	 */
	private int bossCount = 0;
	/**
	 * A single flag for the whole system, so BOSSDEAD is dispatched once even if several doors are
	 * processed.
	 */
	private boolean deathTriggered = false;
	private GamePooledEngine engine;
	private DeepCamera camera;
	private ImmutableArray<Entity> characters;
	private ImmutableArray<Entity> backgroundElements;

	public BossDoorSystem(GamePooledEngine engine, DeepCamera camera) {
		super(Family.getFor(BossDoorComponent.class));
		this.engine = engine;
		this.camera = camera;
		// Ashley returns live views, so these lists follow entities as they are added and removed.
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		backgroundElements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
	}

	@Override
	public final Array<EntityType> getHandledTypes() {
		Array<EntityType> result = new Array<EntityType>();
		result.add(EntityType.BOSS_DOOR);
		return result;
	}

	@Override
	public final void spawn(ItemHolder request) {
		Entity door = engine.createEntity();

		TransformComponent transform = engine.createComponent(TransformComponent.class);
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TextureComponent texture = engine.createComponent(TextureComponent.class);

		BossDoorComponent gate = engine.createComponent(BossDoorComponent.class);

		texture.region = new TextureRegion(GameAsset.getInstance().fetch(GameAsset.TextureName.BOSSDOOR));
		texture.width = texture.region.getRegionWidth();
		float h = texture.height = texture.region.getRegionHeight();

		// Example: viewport width 480 and texture width 960 give scale 0.5, so both door
		// dimensions are halved and the width fills the view exactly.
		float scale = camera.viewportWidth / texture.width;
		texture.width *= scale;
		texture.height *= scale;

		bound.rectangle.setWidth(texture.width).setHeight(texture.height);

		// The door is centred horizontally on the camera, and its y is set to the top edge of the
		// view.
		transform.pos.set(camera.position.x - texture.width / 2f, camera.position.y + camera.viewportHeight / 2f, 0.1f);

		door.add(transform);
		door.add(bound);
		door.add(drawable);
		door.add(texture);

		door.add(gate);

		engine.addEntity(door);

		// The offsets 241 and h - 84 are in unscaled texture pixels, so they are multiplied by
		// scale. The boss sits 0.1 behind the door in z.
		float x = transform.pos.x + 241 * scale;
		float y = transform.pos.y + (h - 84) * scale;
		float z = transform.pos.z - 0.1f;
		bossCount ++;

		Entity boss = engine.createEntity();
		TransformComponent bossTransform = engine.createComponent(TransformComponent.class);
		bound = engine.createComponent(BoundComponent.class);
		ObstacleComponent enemy = engine.createComponent(ObstacleComponent.class);
		drawable = engine.createComponent(DrawableComponent.class);
		SpriterComponent spriter = engine.createComponent(SpriterComponent.class);
		spriter.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data.getEntity("Boss lua"));

		bossTransform.userData = true;
		bound.rectangle.setWidth(spriter.shape.getBoundingRectangle(null).size.width).setHeight(spriter.shape.getBoundingRectangle(null).size.height);
		// The offset centres the bound on the boss position, and the origin set below matches that
		// centre.
		bound.offset.set(-bound.rectangle.width / 2, -bound.rectangle.height / 2);

		enemy.destroyParticle = GameAsset.ParticleName.BIG_DESTROY;
		enemy.destroyScale = .5f;
		// Boss health comes from the BOSS_DOOR entry in the player data table, not from the boss's
		// own type.
		enemy.health = PlayerData.instance.enemyInfoByName.get(EntityType.BOSS_DOOR).health;
		enemy.userData = BOSS_MARK;

		bossTransform.originX = bound.rectangle.width / 2;
		bossTransform.originY = bound.rectangle.height / 2;

		bossTransform.pos.set(x, y, z);

		boss.add(bossTransform).add(bound).add(spriter).add(enemy).add(drawable);

		engine.addEntity(boss);

		bosses.add(boss);

		// remove background elements lying above the door
		for (int i = 0, s = backgroundElements.size(); i < s; i++) {
			Entity e = backgroundElements.get(i);
			// The comparison is strict, so elements at exactly the door's y are kept.
			if (e.getComponent(TransformComponent.class).pos.y > transform.pos.y) {
				e.add(engine.createComponent(RemovalComponent.class));
			}
		}
	}

	@Override
	public final Class<ObstacleComponent> getComponentType() {
		return ObstacleComponent.class;
	}

	// ========= listen to component removal
	@Override
	public final void onRemoved(Entity entity) {
		// The component is still present when this listener runs. Every removed obstacle is also
		// dropped from bosses by identity; removeValue does nothing if the entity is not there.
		if (entity.getComponent(ObstacleComponent.class).userData == BOSS_MARK) {
			bossCount--;
		}
		bosses.removeValue(entity, true);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		if (bossCount > 0) {
			SoundManager.getInstance().play(GameAsset.SoundName.BOSS_DOOR);
			// summon zombie
			Entity character = characters.random();
			if (character != null) {
				BossDoorComponent gate = entity.getComponent(BossDoorComponent.class);
				// The countdown is kept on the door component. Example: attackDelay 0.01 with
				// deltaTime 0.016 gives t below zero, so the delay resets to 1 second and three
				// zombies spawn.
				float t = gate.attackDelay;
				t -= deltaTime;

				if (t <= 0f) {
					gate.attackDelay = 1f;
					TransformComponent transform = entity.getComponent(TransformComponent.class);
					BoundComponent bound = entity.getComponent(BoundComponent.class);

					// A single shared holder is cleared and then changed on every loop pass, so
					// spawn must finish using it before the next pass.
					ItemHolder request = ItemHolder.INSTANCE.clear();
					request.type = EntityType.ZB_DI_NUI_LUA;
					request.target = BOSS_MARK;

					if (zombieSpawner == null) {
						zombieSpawner = engine.getSystem(ZombieSystem.class);
					}

					for (int i = 0; i < 3; i++) {
						// Each zombie lands within 120 units either side of the door's horizontal
						// centre, at its vertical centre.
						float x = transform.pos.x + bound.rectangle.width / 2f + MathUtils.random(-120f, 120f);
						float y = transform.pos.y + bound.rectangle.height / 2f;
						request.position.set(x, y);
						request.name = " Zombie boss lua";
						zombieSpawner.spawn(request);
					}
				} else {
					gate.attackDelay = t;
				}
			}
		} else {
			if (!deathTriggered) {
				deathTriggered = true;
				dispatch(GameEvent.BOSSDEAD);
			}

			// explosion
			explosionTimer -= deltaTime;
			if (explosionTimer <= 0f) {
				explosionTimer = .2f;
				EffectData effect = EffectData.obtain();
				effect.particle = GameAsset.ParticleName.BIG_DESTROY;
				effect.kind = EffectKind.PARTICLE;
				BoundComponent bound = entity.getComponent(BoundComponent.class);

				// The burst appears at a random point inside the door's bound rectangle.
				effect.x = bound.rectangle.x + MathUtils.random(0f, bound.rectangle.width);
				effect.y = bound.rectangle.y + MathUtils.random(0f, bound.rectangle.height);

				dispatch(effect);
			}
		}

		float y = entity.getComponent(TransformComponent.class).pos.y;
		float h = entity.getComponent(BoundComponent.class).rectangle.height;
		// Once the door's top edge is below the top of the view, the camera target is set to (0,
		// 0).
		if (y + h < camera.position.y + camera.viewportHeight / 2f) {
			camera.target.set(0, 0);
		}
	}

}
