/*
 * Runs one axe-throwing boss. spawn builds the entity from pooled components, and processEntity
 * drives a state machine whose transitions all go through changeState, which sets the Spriter
 * player, velocity and state timer for each state. The loop runs APPEAR (descend), then STAND,
 * then THROW (volleys of axes aimed at the player's stored position), then RUN_TARGET (charge).
 * The charge ends in HIT near the player or in GO_BACK when the boss leaves the arena, and HIT
 * also ends in GO_BACK, which rises back to STAND. The arena limits are static fields that spawn
 * fills from the camera, and the two target vectors are scratch state shared by changeState and
 * processEntity. When the boss is removed, every enemy bullet is flagged for removal and BOSSDEAD
 * is dispatched.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ScratchVectors;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BossThrowAxeComponent;
import com.rennovel.escaptaingun.component.BossThrowAxeComponent.StateDog;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BulletEnemyComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.RotationComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;

public class BossThrowAxeSystem extends MessageSystem implements RemovalListener<BossThrowAxeComponent>, BossSpawner{
	/**
	 * Arena limits shared by every instance. They stay zero until spawn sets them from the camera,
	 * so the APPEAR, RUN_TARGET and GO_BACK checks read the values from the latest spawn.
	 */
	private static float leftBound, rightBound, ceilingY, floorY;
	static
	{
		leftBound = 0;
		rightBound = 0;
		ceilingY = 0;
		floorY = 0;
	}
	/**
	 * Scratch vectors reused to aim both the charge and the axe volleys. Each use overwrites them,
	 * so they carry nothing between frames.
	 */
	private Vector3 targetPosition = new Vector3();
	private Vector2 targetDirection = new Vector2();
	/**
	 * Assigned only in addedToEngine, and spawn reads it, so the system must be in the engine
	 * before spawn is called.
	 */
	private ImmutableArray<Entity> characters;
	private PooledEngine engine;
	private DeepCamera camera;
	public BossThrowAxeSystem(PooledEngine engine, DeepCamera camera) {
		super(Family.getFor(BossThrowAxeComponent.class));
		this.engine = engine;
		this.camera = camera;
	}
	
	
	/**
	 * Switches to a new state: resets the state timer, then sets the Spriter player, animation
	 * speed and velocity that state needs. THROW leaves the velocity as it was, which is zero when
	 * coming from STAND. GO_BACK reuses the current player and only turns it, since (0, 400) has
	 * angle 90 and 90 - 90 leaves it at 0.
	 */
	private void changeState(Entity e, StateDog state)
	{
		BossThrowAxeComponent c = e.getComponent(BossThrowAxeComponent.class);
		MovementComponent move = e.getComponent(MovementComponent.class);
		SpriterComponent spriter = e.getComponent(SpriterComponent.class);
		TransformComponent trans = e.getComponent(TransformComponent.class);
		c.state = state;
		c.countTimeState = 0;
		// Every state but GO_BACK takes a new player, so the old one goes back to the cache.
		if (state != StateDog.GO_BACK && spriter.shape != null) SpriterPlayerCache.getInstance().free(spriter.shape);
		switch (c.state) {
		case APPEAR:
			spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
			spriter.shape.speed = 30;
			spriter.shape.setAnimation("NewAnimation");
			move.veloc.set(0, -300);
			break;
		case STAND:
			spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
			spriter.shape.setAnimation("NewAnimation");
			spriter.shape.speed = 30;
			move.veloc.set(0, 0);
			break;
		case HIT:
			SoundManager.getInstance().play(SoundName.BOSS_THROW_AXE_HIT);
			spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_dap"));
			spriter.shape.speed = 60;
			spriter.shape.setAnimation("NewAnimation");
			move.veloc.set(0,0);
			break;
		case THROW:
			spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_nem"));
			spriter.shape.speed = 30;
			spriter.shape.setAnimation("NewAnimation");
			break;
		case GO_BACK:
			spriter.shape.setAnimation("NewAnimation"); 
			spriter.shape.speed = 40;
			move.veloc.set(0, 400);
			spriter.shape.setAngle(move.veloc.angle() - 90);
			break;
		case RUN_TARGET:
			SoundManager.getInstance().play(GameAsset.SoundName.BOSS_THROW_AXE_RUN);
			spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
					.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
			spriter.shape.speed = 30;
			spriter.shape.setAnimation("NewAnimation");
			targetPosition.set(PlayerData.instance.position);
			// Aims at the player position as it is at this moment, not at a moving target: a boss
			// at (200, 800) and a player at (200, 500) give (0, -300), normalised to (0, -1) and
			// scaled to (0, -600).
			targetDirection.set(targetPosition.x - trans.pos.x, targetPosition.y - trans.pos.y).nor().scl(600);
			move.veloc.set(targetDirection);
			break;
		default:
			break;
		}
		// Applied to whichever player the state left in place, including the reused one in
		// GO_BACK.
		spriter.shape.setScale(1f);
	}
	
	/**
	 * Spawns one axe at v.pointA heading along v.pointB, which is multiplied by speedBullet to
	 * give the velocity, so it must be a unit direction. v.count becomes the axe's damage.
	 */
	private void createBullet(ScratchVectors v, float speedBullet)
	{
		Entity bullet = engine.createEntity();
		BoundComponent	bound = engine.createComponent(BoundComponent.class);
		DrawableComponent	draw = engine.createComponent(DrawableComponent.class);
		MovementComponent 	movement = engine.createComponent(MovementComponent.class);
		TransformComponent 	transform = engine.createComponent(TransformComponent.class);
		BulletEnemyComponent 	bulletenemy = engine.createComponent(BulletEnemyComponent.class);
		RotationComponent 	rotationComponent = engine.createComponent(RotationComponent.class);

		TextureComponent	texture = engine.createComponent(TextureComponent.class);
		texture.region = GameAsset.getInstance().fetch(
				TextureAtlasName.CHARACTER).findRegion("riu");
			
		// Each axe spins at 360 in a direction picked at random.
		rotationComponent.speed = MathUtils.randomBoolean() ? 360 : -360;
		movement.veloc.set(v.pointB);
		movement.veloc.scl(speedBullet);
		bound.rectangle.width = texture.region.getRegionWidth();
		bound.rectangle.height = texture.region.getRegionHeight();
		// Shifting x by half the region width centres the texture horizontally on the spawn point.
		// The origin is set to the centre, so the spin and the 0.6 scale pivot there.
		transform.pos.set(v.pointA.x - bound.rectangle.width/2, v.pointA.y, -1);
		transform.rotation = v.pointB.angle();
		transform.scale.set(0.6f,0.6f);
		bulletenemy.damage = v.count;
		transform.originX = bound.rectangle.width/2;
		transform.originY = bound.rectangle.height/2;
		bullet.add(bound);
		bullet.add(draw);
		bullet.add(movement);
		bullet.add(texture);
		bullet.add(rotationComponent);
		bullet.add(transform);
		bullet.add(bulletenemy);

		engine.addEntity(bullet);
	}
	
	@Override
	public final Array<EntityType> getHandledTypes() {
		// A new array is built on every call.
		Array<EntityType> array = new Array<EntityType>();
		array.add(EntityType.BOSS_THROW_AXE);
		return array;
	}
	@Override
	public final Class<BossThrowAxeComponent> getComponentType() {
		return BossThrowAxeComponent.class;
	}
	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
	}
	@Override
	public final void onRemoved(Entity entity) {
		ImmutableArray<Entity> entities = this.engine.getEntitiesFor(Family.getFor(BulletEnemyComponent.class));
		for (int i = 0; i < entities.size(); i++) {
			Entity e = entities.get(i);
			e.add(engine.createComponent(RemovalComponent.class));
		}
		dispatch(GameEvent.BOSSDEAD);
	}
	@Override
	public final void spawn(ItemHolder item) {
		// No boss appears while there is no character entity.
		if(characters.size() == 0)
			return;
		// Example with a camera at y = 400 and an 800-high, 480-wide viewport: x runs from 50 to
		// 430, ceilingY is 400 + 160 = 560 and floorY is 400 - 400 + 20 = 20.
		leftBound = 50;
		rightBound = camera.viewportWidth - 50;
		ceilingY = camera.position.y + camera.viewportHeight / 5;
		floorY = camera.position.y - camera.viewportHeight / 2 + 20;
		
		
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent draw = engine.createComponent(DrawableComponent.class);
		TransformComponent	transform = engine.createComponent(TransformComponent.class);
		SpriterComponent spriter = engine.createComponent(SpriterComponent.class);
		MovementComponent move = engine.createComponent(MovementComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		BossThrowAxeComponent boss = engine.createComponent(BossThrowAxeComponent.class);
		
		spriter.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
		// This player only sizes the hitbox. changeState(APPEAR) below frees it and obtains a new
		// one.
		spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance()
				.fetch(SpriterName.ENEMY).data.getEntity("Boss_rung_di"));
		spriter.shape.setScale(1f);

		transform.pos.set(item.position.x,item.position.y,0);
		camera.target.set(0,0);
		obstacle.name = EntityType.BOSS_THROW_AXE;
		obstacle.dam = PlayerData.instance.enemyInfoByName.get(EntityType.BOSS_THROW_AXE).damage;
		obstacle.health = PlayerData.instance.enemyInfoByName.get(EntityType.BOSS_THROW_AXE).health;
		obstacle.destroyScale = 1;
		obstacle.destroyParticle = ParticleName.BIG_DESTROY;
		// The hitbox is four fifths of the sprite's bounding size, and the offsets centre it on
		// the position.
		bound.rectangle.width = spriter.shape.getBoudingRectangle(null).size.width
				* spriter.shape.getScale() / 5 * 4;
		bound.rectangle.height = spriter.shape.getBoudingRectangle(null).size.height
				* spriter.shape.getScale() / 5 * 4;
		bound.offset.x = -bound.rectangle.width / 2;
		bound.offset.y = -bound.rectangle.height / 2;
		
		entity.add(bound);
		entity.add(draw);
		entity.add(transform);
		entity.add(spriter);
		entity.add(move);
		entity.add(obstacle);
		entity.add(boss);

		engine.addEntity(entity);
		// APPEAR starts the descent with velocity (0, -300).
		changeState(entity, StateDog.APPEAR);
	}
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		BossThrowAxeComponent c = entity.getComponent(BossThrowAxeComponent.class);
		TransformComponent trans = entity.getComponent(TransformComponent.class);
		SpriterComponent spriter = entity.getComponent(SpriterComponent.class);
		switch (c.state) {
		case APPEAR:
			// The boss keeps descending until it drops below ceilingY.
			if(trans.pos.y < ceilingY)
			{
				changeState(entity, StateDog.STAND);
			}
			break;
		case STAND:
			// STAND lasts one frame: it only swaps the player, and the next frame goes straight to
			// THROW.
			changeState(entity, StateDog.THROW);
			break;
		case THROW:
			// This sound is requested on every frame spent in THROW. RUN_TARGET and GO_BACK do the
			// same with their own sounds.
			SoundManager.getInstance().play(GameAsset.SoundName.BOSS_THROW_AXE_THROW);
			// A volley fires once more than 0.3 seconds have built up. The firing frame resets the
			// timer instead of adding deltaTime.
			if(c.countTimeFire > 0.3f)
			{
				c.countTimeFire = 0;
				spriter.shape.speed = 50;
				spriter.shape.setAnimation("NewAnimation");
				if(characters.size() != 0)
				{
					ScratchVectors v = ScratchVectors.INSTANCE.get();
					// This is the boss's own transform, so the aim runs from the boss position to
					// the player.
					TransformComponent playerTrans = entity.getComponent(TransformComponent.class);
					BossThrowAxeComponent b = entity.getComponent(BossThrowAxeComponent.class);
					SpriterComponent s = entity.getComponent(SpriterComponent.class);
					targetPosition.set(PlayerData.instance.position);
					
					targetDirection.set(targetPosition.x - playerTrans.pos.x, targetPosition.y - playerTrans.pos.y);
					targetDirection.nor();
					// Each axe deals 10 damage.
					v.count = 10;
					// The first axe leaves from the bone "riu" and the second from "riu_001". Each
					// loop runs once with i = 0, so both axes fly straight at the player with no
					// angle offset.
					v.pointA.set(s.shape.getBone("riu").position.x, s.shape.getBone("riu").position.y);
					for (int i = 0; i <= 0; i++) {
						v.pointB.set(targetDirection);
						v.pointB.setAngle(targetDirection.angle() + (i == 0 ? 0 : 10));
						createBullet(v, b.speedBullet);
					}
					v.pointA.set(s.shape.getBone("riu_001").position.x, s.shape.getBone("riu_001").position.y);
					for (int i = 0; i <= 0; i++) {
						v.pointB.set(targetDirection);
						v.pointB.setAngle(targetDirection.angle() + (i == 0 ? 0 : 10));
						createBullet(v, b.speedBullet);
					}
				}
			}else{
				c.countTimeFire += deltaTime;
			}
			// The charge starts only after more than one second in THROW and while the boss is
			// more than 100 above the player. Otherwise it keeps throwing and the timer keeps
			// counting.
			if(c.countTimeState > 1 && trans.pos.y - PlayerData.instance.position.y > 100)
			{
				c.countTimeState = 0;
				changeState(entity, StateDog.RUN_TARGET);
			}else
			{
				c.countTimeState += deltaTime;
			}
			break;
		case RUN_TARGET:	
			SoundManager.getInstance().play(GameAsset.SoundName.BOSS_THROW_AXE_RUN);
			// Reaching within 150 above the player is checked first, so it takes priority over
			// leaving the arena in the same frame.
			if(trans.pos.y < PlayerData.instance.position.y + 150)
			{
				changeState(entity, StateDog.HIT);
			}else if(trans.pos.y < floorY || 
					trans.pos.y > ceilingY||
					trans.pos.x < leftBound||
					trans.pos.x > rightBound)
			{
				changeState(entity, StateDog.GO_BACK);
			}
			break;
		case GO_BACK:
			SoundManager.getInstance().play(GameAsset.SoundName.BOSS_THROW_AXE_BREATH);
			// The boss rises until it is above ceilingY, and STAND then leads back to THROW.
			if(trans.pos.y > ceilingY )
			{
				changeState(entity, StateDog.STAND);
			}
			break;
		case HIT:
			// Leaves HIT once one more step of speed would carry the time past 950, and only while
			// the current player is still the Boss_rung_dap one set by changeState.
			if(spriter.shape.getTime() + spriter.shape.speed > 950 &&
					spriter.shape.getEntity().name.equalsIgnoreCase("Boss_rung_dap") && 
					spriter.shape.getAnimation().name.equalsIgnoreCase("NewAnimation"))
			{
				changeState(entity, StateDog.GO_BACK);
			}
			break;
		default:
			break;
		}
	}
}
