/*
 * Runs each frame's overlap tests between groups of entities and routes each hit to a handler
 * object that holds this system. The entity lists are fetched by component family when the system
 * joins the engine and stay live, so update sees current membership. Handlers call back into
 * addParticle, addExplosion and spawnCoins. These either dispatch EffectData messages or build
 * coin entities in the pooled engine.
 */
package com.rennovel.escaptaingun.system;

import com.rennovel.escaptaingun.system.process.MessageEntitySystem;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.Items;
import com.rennovel.escaptaingun.component.AnimationComponent;
import com.rennovel.escaptaingun.component.BackgroundElementComponent;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.BulletAliveComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.HazardCollisionComponent;
import com.rennovel.escaptaingun.component.HazardComponent;
import com.rennovel.escaptaingun.component.ItemComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.EffectData.EffectKind;

public class CollisionSystem extends MessageEntitySystem
{

	private ImmutableArray<Entity> aliveBullets;
	private ImmutableArray<Entity> enemyBullets;
	private ImmutableArray<Entity> characters;
	private ImmutableArray<Entity> obstacles;
	private ImmutableArray<Entity> items;
	private ImmutableArray<Entity> backgroundElements;
	private ImmutableArray<Entity> hazards;
	private ImmutableArray<Entity> hazardCollisions;
	private ImmutableArray<Entity> boxes;

	private Vector2 v1 = new Vector2();
	private Vector2 v2 = new Vector2();

	/**
	 * Handlers are built during field initialisation, before engine is assigned in the
	 * constructor. This works only because they read system.engine at collision time rather than
	 * storing it.
	 */
	private CollisionListener itemPickupHandler = new ItemPickupHandler(this);
	private CollisionListener enemyBulletHandler = new EnemyBulletHitHandler(this);
	private CollisionListener bulletBackgroundHandler = new BulletHitBackgroundHandler(this);
	private CollisionListener bulletObstacleHandler = new BulletHitObstacleHandler(this);
	private CollisionListener weaponBoxHandler = new WeaponBoxHandler(this);
	private CollisionListener bulletBoxHandler = new BulletHitBoxHandler(this);
	private CollisionListener characterObstacleHandler = new CharacterHitObstacleHandler(this);

	/**
	 * Package-private so handlers in this package can create components and look up other systems.
	 */
	PooledEngine engine;

	public CollisionSystem(PooledEngine engine) {
		this.engine = engine;
		TextureAtlas effect = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.EFFECT);
		TextureRegion coin = effect.findRegion("coins");
		// The coins region is cut into one row of 13 equal-width frames; for example, a
		// 260-pixel-wide strip gives 20-pixel frames.
		TextureRegion[][] tmp = coin.split(coin.getRegionWidth() / 13, coin.getRegionHeight());
		TextureRegion[] animationFrames = new TextureRegion[13];

		int index = 0;
		// The outer loop runs exactly once, copying row 0. At 0.05 seconds per frame, one cycle of
		// 13 frames lasts 0.65 seconds.
		for (int i = 0; i <= 0; i++) {
			for (int j = 0; j < 13; j++) {
				animationFrames[index++] = tmp[0][j];
			}
		}
		coinAnimation = new Animation<TextureRegion>(0.05f, animationFrames);
	}

	interface CollisionListener
	{
		void onCollision(Entity e1, Entity e2);
	}

	// Handles only the first overlapping pair found, then stops.
	private static void checkCollisions(ImmutableArray<Entity> bullets, ImmutableArray<Entity> obstacles,
			CollisionListener listener) {
		int bSize = bullets.size();
		for (int i = 0; i < bSize; i++) {
			Entity ee = bullets.get(i);
			int oSize = obstacles.size();
			for (int j = 0; j < oSize; j++) {
				Entity elemente = obstacles.get(j);
				// An entity present in both lists is never tested against itself.
				if (ee != elemente) {
					BoundComponent bound = ee.getComponent(BoundComponent.class);
					BoundComponent obstacleBound = elemente.getComponent(BoundComponent.class);
					if (bound.rectangle.overlaps(obstacleBound.rectangle)) {
						listener.onCollision(ee, elemente);
						return;
					}
				}
			}
		}
	}

	// helper func
	public final void addExplosion(float x, float y) {
		// Queues a scale-1 explosion animation at the given point by dispatching EffectData as a
		// message; no entity is created here.
		EffectData data = EffectData.obtain();
		data.kind = EffectKind.ANIMATION;
		data.x = x;
		data.y = y;
		data.scale = 1f;
		data.animation = GameAsset.AnimationName.EXPLORE;
		dispatch(data);
	}

	/**
	 * z is passed through as the particle scale, not a depth.
	 */
	public final void addParticle(float x, float y, float z, GameAsset.ParticleName particle) {
		EffectData data = EffectData.obtain();
		data.particle = particle;
		data.x = x;
		data.y = y;
		data.scale = z;
		data.kind = EffectKind.PARTICLE;
		dispatch(data);
	}

	/**
	 * Creates one coin entity per entry in items. Only the count is used; the entries' contents
	 * are not read.
	 */
	public final void spawnCoins(float x, float y, Array<Items> items) {
		int lenght = items.size;
		if (lenght <= 0) return;

		for (int i = 0; i < lenght; ++i) {
			Entity entity = engine.createEntity();

			BoundComponent bound = engine.createComponent(BoundComponent.class);
			TransformComponent transform = engine.createComponent(TransformComponent.class);
			MovementComponent movement = engine.createComponent(MovementComponent.class);
			AnimationComponent animation = engine.createComponent(AnimationComponent.class);

			//coin
			animation.animation = coinAnimation;
			// The play mode is set on the shared coinAnimation object, so every coin uses the same
			// Animation instance.
			animation.animation.setPlayMode(Animation.PlayMode.LOOP);
			animation.removeOnComplete = false;

			// Every coin starts on its first frame. The velocity set next sends it up at 250–270
			// with a sideways 20–50 either way, and the -800 acceleration pulls it back down.
			animation.state_time = 0;
			
			//setup velocity
			movement.veloc.set(
				MathUtils.random(20, 50) * (MathUtils.randomBoolean() ? 1 : -1),
				MathUtils.random(250, 270)
			);

			//setup accel
			movement.accel.set(0,-800);

			ItemComponent itemComponent = engine.createComponent(ItemComponent.class);
			itemComponent.time = MathUtils.random(0.25f, 0.75f);

			DrawableComponent drawableComponent = engine.createComponent(DrawableComponent.class);
			TextureComponent texture = engine.createComponent(TextureComponent.class);
			// The first key frame serves as the static texture and, with the 0.7 scale, sets the
			// bound size.
			texture.region = animation.animation.getKeyFrames()[0];
			
			transform.scale.set(0.7f,0.7f);

			// Coins are laid out 30 units apart to the right of x. For example, three items at x =
			// 100 start at 100, 130 and 160, all at z 1.
			transform.pos.set( x+i*30, y, 1);

			bound.rectangle.width = texture.region.getRegionWidth() * transform.scale.x;
			bound.rectangle.height = texture.region.getRegionHeight() * transform.scale.y;

			entity.add(bound);
			entity.add(transform);
			entity.add(movement);
			entity.add(drawableComponent);
			entity.add(texture);

			entity.add(itemComponent);
			entity.add(animation);

			engine.addEntity(entity);
		}
	}
	
	private Animation<TextureRegion> coinAnimation;


	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		aliveBullets = engine.getEntitiesFor(Family.getFor(BulletAliveComponent.class));
		enemyBullets = engine.getEntitiesFor(Family.getFor(BulletEnemyComponent.class));
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		items = engine.getEntitiesFor(Family.getFor(ItemComponent.class));
		backgroundElements = engine.getEntitiesFor(Family.getFor(BackgroundElementComponent.class));
		hazards = engine.getEntitiesFor(Family.getFor(HazardComponent.class));
		hazardCollisions = engine.getEntitiesFor(Family.getFor(HazardCollisionComponent.class));
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}


	@Override
	public void update(float deltaTime) {
		// Each check handles at most one pair, so several hits in one group are spread over later
		// frames.
		checkCollisions(aliveBullets, obstacles, bulletObstacleHandler);
		checkCollisions(enemyBullets, characters, enemyBulletHandler);
		checkCollisions(characters, obstacles, characterObstacleHandler);
		
			// only the first pickup found is handled in a frame
			int size = characters.size();
			for (int i = 0; i < size; i++) {
				Entity cha = characters.get(i);
				boolean breakCHAS = false;
				
				int size2 = items.size();
				for (int j = 0; j < size2; j++) {
					Entity ite = items.get(j);
		
					ItemComponent item = ite.getComponent(ItemComponent.class);
					// Already-active items are skipped. The test uses the character's
					// recEatTreasure rectangle rather than its bound, so pickup reach can differ
					// from the body size.
					if(cha!=ite && !item.isActive){
						
						CharacterComponent character = cha.getComponent(CharacterComponent.class);
		
						BoundComponent itemBound = ite.getComponent(BoundComponent.class);
		
						if (character.recEatTreasure.overlaps(itemBound.rectangle)){
							itemPickupHandler.onCollision(cha,ite);
							breakCHAS = true;
							break;
						}
					}
				}
				if(breakCHAS)break;
			}
		
		checkCollisions(aliveBullets, backgroundElements, bulletBackgroundHandler);

		// Hazard blocking: for each entity with HazardCollisionComponent, overlapping hazard
		// rectangles are classified by which side of the entity's center they lie on. These
		// entities must also carry a MovementComponent.
		int hazardCollisionSize = hazardCollisions.size();
		int hazardSize = hazards.size();
		for (int i = 0; i < hazardCollisionSize; i++) {
			Entity entity = hazardCollisions.get(i);
			BoundComponent bound = entity.getComponent(BoundComponent.class);
			MovementComponent movement = entity.getComponent(MovementComponent.class);
			boolean above = false;
			boolean below = false;
			boolean left = false;
			boolean right = false;
			for (int j = 0; j < hazardSize; j++) {
				HazardComponent hazard = hazards.get(j).getComponent(HazardComponent.class);
				if (bound.rectangle.overlaps(hazard.bound)) {
					// Example: an entity at y 0 with height 40 has its center at 20, so a hazard
					// whose bottom is at 25 counts as above and upward velocity is zeroed.
					if (hazard.bound.y > bound.rectangle.y + bound.rectangle.height / 2) {
						above = true;
					}
					if (hazard.bound.x > bound.rectangle.x + bound.rectangle.width / 2) {
						right = true;
					}
					if (hazard.bound.x + hazard.bound.width < bound.rectangle.x + bound.rectangle.width / 2) {
						left = true;
					}
					if (hazard.bound.y + hazard.bound.height < bound.rectangle.y + bound.rectangle.height / 2) {
						below = true;
					}
				}
				// Flags accumulate across hazards and are applied inside the hazard loop. Velocity
				// toward a blocking side is cleared, while motion away from it is kept.
				if (above && movement.veloc.y > 0) {
					movement.veloc.y = 0;
				}
				if (below && movement.veloc.y < 0) {
					movement.veloc.y = 0;
				}
				if (left && movement.veloc.x < 0) {
					movement.veloc.x = 0;
				}
				if (right && movement.veloc.x > 0) {
					movement.veloc.x = 0;
				}
			}
		}

		// Box checks run last. A character collects a box only through WeaponBoxHandler, which
		// ignores boxes whose movement is still active.
		checkCollisions(aliveBullets, boxes, bulletBoxHandler);
		checkCollisions(characters, boxes, weaponBoxHandler);
	}
	
}
