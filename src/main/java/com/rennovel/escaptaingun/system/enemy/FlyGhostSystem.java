/*
 * Drives the two flying ghost enemy types, MA_TROI and MA_BAY, from spawn through movement to
 * shooting. spawn builds the entity and sets its per-type attack settings. processEntity then runs
 * three steps on every frame, and each one reads and writes the FlyGhostComponent state.
 * startMovingAround switches a ghost from descending to roaming once it is fully inside the top of
 * the view. moveAround keeps it bouncing inside a band near the top of the camera view. attack
 * fires timed bursts of projectiles, but only while the ghost is roaming.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.PlayerData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.FlyGhostComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyle;
import com.rennovel.escaptaingun.weapon.EnemyAttackStyleBag;
import com.rennovel.escaptaingun.weapon.EnemyBullet;

import java.util.HashMap;

/**
 * Acts as the spawner for MA_TROI and MA_BAY and as the per-frame processor of every entity that
 * has a FlyGhostComponent.
 */
public class FlyGhostSystem extends MessageSystem implements BossSpawner {

	/**
	 * Maps each handled type to the spriter entity name that spawn loads, so a type missing here
	 * would pass null to getEntity.
	 */
	private HashMap<EntityType, String> spriteNames =  new HashMap<EntityType, String>();
	private GamePooledEngine engine;
	private DeepCamera camera;
	private EnemyBullet skullWeapon;
	private TextureRegion flyRegion;
	private TextureRegion flyRegionAlt;
	
	public FlyGhostSystem(GamePooledEngine engine, DeepCamera camera) {
		super(Family.getFor(FlyGhostComponent.class));
		
		this.engine = engine;
		this.camera = camera;
		
		spriteNames.put(EntityType.MA_TROI, "Matroi");
		spriteNames.put(EntityType.MA_BAY, "Mabay");
		
		// One weapon description shared by every projectile these ghosts fire.
		skullWeapon = new EnemyBullet(EnemyBullet.BulletType.SKULL, 10, 300);
		
		engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		
		// MA_BAY fires projectiles drawn with flyRegion, and MA_TROI fires ones drawn with
		// flyRegionAlt.
		flyRegion = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("danquai2");
		flyRegionAlt = GameAsset.getInstance().fetch(GameAsset.TextureAtlasName.CHARACTER).findRegion("danquai3");
	}

	/**
	 * A ghost descends in MOVEDOWN until the bottom edge of its bound box (y + height) rises above
	 * the top of the view. It then switches to MOVEAROUND with a velocity whose x is a random int
	 * in [-100, 100] and whose y is -100.
	 */
	private void startMovingAround(Entity entity) {
		FlyGhostComponent f = entity.getComponent(FlyGhostComponent.class);
		if (f.state == FlyGhostComponent.FlyGhostState.MOVEDOWN) {
			BoundComponent bound = entity.getComponent(BoundComponent.class);
			float y = bound.rectangle.y;
			if (y + bound.rectangle.height < camera.position.y + camera.viewportHeight / 2) {
				f.state = FlyGhostComponent.FlyGhostState.MOVEAROUND;
				entity.getComponent(MovementComponent.class).veloc.set(MathUtils.random(-100, 100), -100);
			}
		}
	}

	/**
	 * Applies only in MOVEAROUND. It advances the heading timer, rotates the heading every 3 time
	 * units, and reflects velocity components so the ghost stays within 50 units of the side edges
	 * and inside a vertical band.
	 */
	private void moveAround(Entity entity, float delta) {
		FlyGhostComponent f = entity.getComponent(FlyGhostComponent.class);
		if (f.state == FlyGhostComponent.FlyGhostState.MOVEAROUND) {
			f.timing += delta;
			
			TransformComponent transform = entity.getComponent(TransformComponent.class);
			MovementComponent mv = entity.getComponent(MovementComponent.class);
			
			// The band runs from camera.y + 100 up to camera.y + viewportHeight/2 - 150. For
			// example, with a viewport height of 800 the ghost bounces between 100 and 250 above
			// the camera centre.
			if (transform.pos.y < camera.position.y + 100) {
				if (mv.veloc.y < 0) {
					mv.veloc.y = -mv.veloc.y;
				}
			}
			
			// Rotates by a random whole-degree angle, which can point the ghost outward. The side
			// and top checks below run later in the same frame and flip any outward component
			// back.
			if (f.timing >= 3) {
				f.timing = 0;
				mv.veloc.rotate(MathUtils.random(0, 360));
			}
			
			if (transform.pos.x < camera.position.x - camera.viewportWidth / 2 + 50) {
				if (mv.veloc.x < 0) {
					mv.veloc.x = -mv.veloc.x;
				}
			}
			
			if (transform.pos.x > camera.position.x + camera.viewportWidth / 2 - 50) {
				if (mv.veloc.x > 0) {
					mv.veloc.x = -mv.veloc.x;
				}
			}
			
			if (transform.pos.y > camera.position.y + camera.viewportHeight / 2 - 150) {
				if (mv.veloc.y > 0) {
					mv.veloc.y = -mv.veloc.y;
				}
			}
				
		}
	}

	/**
	 * Burst cycle: turn counts the volleys fired. Below maxTurn, a volley fires each time
	 * attackTime reaches attackStyle.delay. At maxTurn, the ghost waits delayTurnOver before turn
	 * resets to 0.
	 */
	private void attack(Entity entity, TextureRegion region, float rotation,
			float delta) {
		FlyGhostComponent f = entity.getComponent(FlyGhostComponent.class);
		BoundComponent bound = entity.getComponent(BoundComponent.class);
		if (f.state == FlyGhostComponent.FlyGhostState.MOVEAROUND) {
			// A pause between bursts. Resetting attackTime to 0 here means the next volley still
			// waits a full attackStyle.delay.
			if (f.turn == f.maxTurn) {
				f.attackTime += delta;
				if (f.attackTime >= f.delayTurnOver) {
					f.attackTime = 0;
					f.turn = 0;
				}
			} else {
				EnemyAttackStyle atkStyle = f.attackStyle;
				Array<float[]> directs = atkStyle.directs;
				Array<float[]> accels = atkStyle.accels;
				f.attackTime += delta;
				if (f.attackTime >= atkStyle.delay) {
					f.attackTime = 0;
					f.turn++;
					
					// The first volley of each burst picks a random offset in [-90, 90] degrees,
					// and every later volley in that burst reuses it.
					if (f.turn == 1) {
						f.offsetAngle = MathUtils.random(-90f, 90f);
					}
					
					ProjectileData bulletData = ProjectileData.obtain();
					bulletData.weaponData = skullWeapon;
					// Projectiles start at the horizontal centre of the bound box, one quarter of
					// its height above its y.
					bulletData.position.set(bound.rectangle.x + bound.rectangle.width / 2, bound.rectangle.y + bound.rectangle.height / 4, 0);
					bulletData.region = region;
					bulletData.rotation = rotation;
					
					// Fires one projectile per entry in directs, all rotated by the burst offset.
					// One ProjectileData carries every direction in turn, and its velocity and
					// size are overwritten before each dispatch.
					for(int i = 0, n = directs.size; i < n; i++) {
						
						bulletData.velocity.set(directs.get(i)[0], directs.get(i)[1]).rotate(f.offsetAngle);
						
						// The accels pair at the same index is rotated by the same offset and
						// scaled by 300 into size.
						bulletData.size.set(accels.get(i)[0], accels.get(i)[1]);
						bulletData.size.rotate(f.offsetAngle);
						bulletData.size.scl(300);
						
						dispatch(bulletData);
					}
				}
			}
		}
	}
	
	@Override
	public final Array<EntityType> getHandledTypes() {
		// Builds a fresh Array on every call.
		Array<EntityType> handledTypes = new Array<EntityType>();
		handledTypes.addAll(EntityType.MA_TROI, EntityType.MA_BAY);
		return handledTypes;
	}

	@Override
	public final void spawn(ItemHolder holder) {
		// Assembles a ghost at holder.position. Its sprite, health and type come from holder.type,
		// and the switch below sets its downward start velocity and burst settings.
		Entity entity = engine.createEntity();
		
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent draw = engine.createComponent(DrawableComponent.class);
		SpriterComponent sprite = engine.createComponent(SpriterComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		FlyGhostComponent enemy = engine.createComponent(FlyGhostComponent.class);
		MovementComponent mv = engine.createComponent(MovementComponent.class);
		
		sprite.drawer = GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).drawer;
		sprite.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(GameAsset.SpriterName.ENEMY).data
				.getEntity(spriteNames.get(holder.type)));
		sprite.shape.speed = 20;
		sprite.shape.setScale(0.6f);
		// The box size is the spriter bounding size times the 0.6 scale. The offset of minus half
		// of each dimension centres the box on the position.
		bound.rectangle.width = sprite.shape.getBoundingRectangle(null).size.width * sprite.shape.getScale();
		bound.rectangle.height = sprite.shape.getBoundingRectangle(null).size.height * sprite.shape.getScale();
		bound.offset.set(-bound.rectangle.width / 2, -bound.rectangle.height / 2);
		
		transform.pos.set(holder.position.x, holder.position.y, 0);

		obstacle.health = PlayerData.instance.enemyInfoByName.get(holder.type).health;
		
		obstacle.destroyParticle = GameAsset.ParticleName.NORMAL_DESTROY;
		
		obstacle.name = holder.type;
		
		switch (obstacle.name) {
		case MA_TROI:
			mv.veloc.set(0, -100);
			enemy.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(3);
			enemy.attackFollow = true;
			enemy.maxTurn = 2;
			enemy.delayTurnOver = 2;
			
			break;
		case MA_BAY:
			mv.veloc.set(0, -100);
			enemy.attackStyle = EnemyAttackStyleBag.getInstance().styles.get(0);
			enemy.attackFollow = true;
			enemy.maxTurn = 6;
			enemy.delayTurnOver = 1;
			// MA_BAY starts already at maxTurn with attackTime in [-5, -1], so its first burst is
			// delayed. For example, starting at -3, attackTime needs 4 time units to reach
			// delayTurnOver 1, and then a further attackStyle.delay before the first volley.
			enemy.attackTime = MathUtils.random(-5f, -1f);
			enemy.turn = enemy.maxTurn;
			break;
		}
		
		entity.add(transform).add(bound).add(draw).add(sprite).add(obstacle).add(enemy).add(mv);
		engine.addEntity(entity);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		ObstacleComponent o = entity.getComponent(ObstacleComponent.class);
		switch (o.name) {
		case MA_TROI:
			startMovingAround(entity);
			moveAround(entity, deltaTime);
			attack(entity, flyRegionAlt, 0, deltaTime);
			break;
		case MA_BAY:
			startMovingAround(entity);
			moveAround(entity, deltaTime);
			attack(entity, flyRegion, 60, deltaTime);
			break;
		}
	}

}
