/*
 * Runs a staged ghost boss fight in an Ashley engine. spawn builds the boss entity and two
 * attached pieces, PIECE3 and HEAD. onRemoved turns piece removals into phase flags. processEntity
 * reads those flags each frame to drop stale references, start the next phase and drive each
 * piece's shooting, shaking and movement. The phases run in order: PIECE3 and HEAD, then a center
 * ghost, then two pairs of side ghosts. Once both side pairs are gone, the boss plays destruction
 * particles, marks itself for removal and dispatches END_GAME. Phase flags and timers live in
 * fields of this system rather than on the boss component, so one instance serves a single boss.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.EffectData.EffectKind;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.GhostBossComponent;
import com.rennovel.escaptaingun.component.GhostBossComponent.GhostBossState;
import com.rennovel.escaptaingun.component.GhostBossPieceComponent;
import com.rennovel.escaptaingun.component.GhostBossPieceComponent.GBTypePiece;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem.RemovalListener;
import com.rennovel.escaptaingun.weapon.EnemyBullet;
import com.brashmonkey.spriter.Dimension;

/**
 * Listens for removals of GhostBossPieceComponent entities and also acts as a BossSpawner for the
 * types it reports.
 */
public class GhostBossSystem extends MessageSystem implements RemovalListener<GhostBossPieceComponent>, BossSpawner {
	/**
	 * Used to create the pooled entities and components for the boss and every piece it spawns.
	 */
	private PooledEngine engine;
	private DeepCamera camera;

	/**
	 * Bullet templates passed as weaponData in ProjectileData. Both deal 10 damage and differ only
	 * in speed, 200 versus 100.
	 */
	private EnemyBullet fastSkull;
	private EnemyBullet slowSkull;
	/**
	 * Looked up from the engine once, in the constructor. GhostBulletSystem must already be added
	 * to the engine, or Ashley's getSystem returns null and attack() fails later.
	 */
	private GhostBulletSystem particleSystem;
	
	/**
	 * Set by onRemoved when PIECE3 is removed. It ends the first phase and leads to the center
	 * ghost spawning.
	 */
	private boolean piece3Dead = false;
	private boolean spareFlag = false;
	
	/**
	 * Each side flag is set when either ghost of that pair is removed. processEntity then marks
	 * the surviving twin for removal.
	 */
	private boolean leftGhostsDead = false;
	private boolean rightGhostsDead = false;
	private boolean centerGhostDead = false;
	/**
	 * One-shot guards, so each later phase's ghosts are created only once.
	 */
	private boolean sidesSpawned= false;
	private boolean centerSpawned = false;
	
	/**
	 * Counts spawn calls. Only the first one builds the boss, and nothing in the shown code resets
	 * it.
	 */
	private int startCount = 0;
	
	/**
	 * Direction of the boss sprite's sway while shaking: true swings toward -3 degrees, false
	 * toward +3.
	 */
	private boolean swayReversed;
	/**
	 * Seconds of shaking left. It is reset to 0.3 whenever PIECE3 loses health and counts down
	 * while above or at zero.
	 */
	private float shakeTime = 0f;
	/**
	 * PIECE3 health seen on the last frame. It is seeded in createBossPiece, so the first drop
	 * below 1200 starts a shake.
	 */
	private float lastHealth = 0f;
	
	/**
	 * Timers for the end sequence. They only advance once both side ghost pairs are dead.
	 */
	private float endTimer;
	private float particleTimer;
	
	
	/**
	 * Builds the two skull templates, fetches the ghost bullet system and zeroes the end timer.
	 */
	public GhostBossSystem(PooledEngine engine, DeepCamera camera) {
		super(Family.getFor(GhostBossComponent.class));
		this.engine = engine;
		this.camera = camera;
		fastSkull = new EnemyBullet();
		fastSkull.type = EnemyBullet.BulletType.SKULL;
		fastSkull.speed = 200f;
		fastSkull.damage = 10;
		
		slowSkull = new EnemyBullet();
		slowSkull.type = EnemyBullet.BulletType.SKULL;
		slowSkull.speed = 100f;
		slowSkull.damage = 10;
		
		particleSystem = engine.getSystem(GhostBulletSystem.class);

		endTimer = 0f;
		
	}

	/**
	 * Creates a half-transparent, animated, damageable ghost that can move. It records its target
	 * position in tranformStart but spawns 100 units above the boss. The MOVE_START state in
	 * processEntity later steers it toward that target.
	 */
	private Entity createGhostPiece(GBTypePiece type, TransformComponent bossTransform, Vector2 offset) {
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		SpriterComponent spriter = engine.createComponent(SpriterComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		GhostBossPieceComponent piece = engine.createComponent(GhostBossPieceComponent.class);		
		MovementComponent movementComponent = engine.createComponent(MovementComponent.class);
		
		spriter.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
		// Each ghost gets its own player from the cache, using the "Bossma" entity of the ENEMY
		// Spriter asset.
		spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Bossma"));
		
		// Health and animation index
		if (type == GBTypePiece.GHOST_CENTER) {
			// The center ghost has 2000 health and plays animation 1. Every side ghost has 1500
			// and plays animation 0.
			obstacle.health = 2000f;
			drawable.color.a = .5f;
			piece.type = type;
			spriter.shape.setAnimation(1);
		} else {
			obstacle.health = 1500f;
			drawable.color.a = .5f;
			piece.type = type;
			spriter.shape.setAnimation(0);
		}
		
		spriter.shape.speed = 30;
		spriter.shape.setScale(1f);
		spriter.shape.setTime(0);
		
		// Dimension
		transform.scale.set(1,1);
		// Bounds come from the Spriter bounding box times its scale, which is 1 here. They are
		// centred on the position by negative half offsets, so a 120 by 80 box gets offset (-60,
		// -40).
		Dimension shapeDimension = spriter.shape.getBoundingRectangle(null).size;
		bound.rectangle.width  = shapeDimension.width  *spriter.shape.getScale();
		bound.rectangle.height = shapeDimension.height *spriter.shape.getScale();
		
		bound.offset.x = -bound.rectangle.width  / 2;
		bound.offset.y = -bound.rectangle.height / 2;
		
		// Remember the offset position as start, then spawn the piece above the boss
		transform.pos.set(bossTransform.pos.x + offset.x, bossTransform.pos.y + offset.y, 
				bossTransform.pos.z - 0.5f);
		// Store the target before the position is overwritten on the next line.
		piece.tranformStart.set(transform.pos);
		
		// Actual spawn point: directly above the boss by 100 units, at the same reduced z.
		transform.pos.set(bossTransform.pos.x, bossTransform.pos.y + 100, 
				bossTransform.pos.z - 0.5f);
		
		entity.add(bound);
		entity.add(drawable);
		entity.add(transform);
		entity.add(spriter);
		entity.add(obstacle);
		entity.add(piece);
		entity.add(movementComponent);
		
		engine.addEntity(entity);
		
		return entity;
	}
	
	/**
	 * Fires two ghost bullets through GhostBulletSystem from the given position, 0.1 lower in z.
	 * It is called only on the one-frame ghostAttack pulse, and always with the first ghost of a
	 * pair.
	 */
	private void attack(TransformComponent transPiece) {
		for (int i = 0; i < 2; i++) {
			particleSystem.spawnGhost(transPiece.pos.x, transPiece.pos.y, 
					transPiece.pos.z - 0.1f, false);
		}
	}
	
	/**
	 * Creates a static piece with no Spriter or movement component and a fixed 100 by 100 bound.
	 * Only x is centred (offset -50); y keeps BoundComponent's default offset.
	 */
	private Entity createBossPiece(GBTypePiece type, TransformComponent bossTransform, Vector2 offset) {
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		ObstacleComponent obstacle = engine.createComponent(ObstacleComponent.class);
		GhostBossPieceComponent piece = engine.createComponent(GhostBossPieceComponent.class);
				
		piece.type = type;
		// HEAD starts out avoiding bullets with 1000 health. PIECE3 gets 1200 health and seeds
		// lastHealth. Any other type keeps ObstacleComponent's defaults.
		switch (type) {
		case HEAD:
			obstacle.avoidBullet = true;
			obstacle.health = 1000;
			break;
		case PIECE3:
			obstacle.health = 1200f;
			
			lastHealth = obstacle.health;
			break;
		}
		
		// Dimension
		bound.rectangle.width  = 100f;
		bound.rectangle.height = 100f;
		
		bound.offset.x = -50f;
		
		// Position
		transform.pos.set(bossTransform.pos.x + offset.x, bossTransform.pos.y + offset.y, 
				bossTransform.pos.z);
		piece.tranformStart.set(transform.pos);
		
		entity.add(bound);
		entity.add(drawable);
		entity.add(transform);
		entity.add(obstacle);
		entity.add(piece);
		
		engine.addEntity(entity);
		
		return entity;
	}
	

	
	@Override
	public final Array<EntityType> getHandledTypes() {
		Array<EntityType> arr = new Array<EntityType>();
		arr.addAll(EntityType.BOSS_QUAN_TAI);
		return arr;
	}

	@Override
	public final void spawn(ItemHolder holder) {
		startCount++;
		if (startCount > 1) return;
				
		// Points the camera target at the origin when the fight starts.
		camera.target.set(0,0);
		
		Entity entity = engine.createEntity();
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		DrawableComponent drawable = engine.createComponent(DrawableComponent.class);
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		SpriterComponent spriter = engine.createComponent(SpriterComponent.class);
		GhostBossComponent comp = engine.createComponent(GhostBossComponent.class);
		
		spriter.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
		// Boss sprite uses the "Quantai" entity at animation 1. processEntity switches it to
		// animation 0 once PIECE3 dies.
		spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Quantai"));
		spriter.shape.setAnimation(1);
		spriter.shape.speed = 30;
		spriter.shape.setScale(1f);
		spriter.shape.setTime(0);
		
		// Dimension
		Dimension shapeDimension = spriter.shape.getBoundingRectangle(null).size;
		bound.rectangle.width  = shapeDimension.width  *spriter.shape.getScale();
		bound.rectangle.height = shapeDimension.height *spriter.shape.getScale();
		
		bound.offset.x = -bound.rectangle.width  / 2;
		bound.offset.y = -bound.rectangle.height / 2;
		
		transform.scale.set(1,1);
		// Places the boss at the camera centre, raised by a sixth of the viewport height. With a
		// viewport 480 high, that is 80 units above centre.
		transform.pos.set(camera.position.x, camera.position.y+camera.viewportHeight/6 , 0);
		
		entity.add(bound);
		entity.add(drawable);
		entity.add(spriter);
		entity.add(transform);
		entity.add(comp);
		
		// The boss is added first. Its transform then positions both pieces through the offsets
		// stored on its component.
		engine.addEntity(entity);
		
		// Piece 3
		comp.piece3 = this.createBossPiece(GBTypePiece.PIECE3, 
				transform, comp.offsetPiece3);
		
		// Head
		comp.head = this.createBossPiece(GBTypePiece.HEAD, 
				transform, comp.offsetHead);

	}

	

	@Override
	public final Class<GhostBossPieceComponent> getComponentType() {
		return GhostBossPieceComponent.class;
	}

	@Override
	public final void onRemoved(Entity entity) {
		GhostBossPieceComponent piece = entity.getComponent(GhostBossPieceComponent.class);
		switch (piece.type) {
			case PIECE3:
						piece3Dead = true;
						break;
			case GHOST_LEFT1:
			case GHOST_LEFT2:
						leftGhostsDead = true;
						break;
			case GHOST_RIGHT1:
			case GHOST_RIGHT2:
						rightGhostsDead = true;
						break;
			case GHOST_CENTER:
						centerGhostDead = true;
						break;
		}	
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		if (leftGhostsDead && rightGhostsDead) {
			particleTimer += deltaTime;
			endTimer += deltaTime;
			
			// Random particle effects
			if (particleTimer >= 0.5f) {
				particleTimer = 0;
				EffectData effectData = EffectData.obtain();
				effectData.particle = ParticleName.BIG_DESTROY;
				effectData.kind = EffectKind.PARTICLE;

				// The x range leaves a 100-unit margin on each side of the viewport; y runs from the
				// camera centre to 100 below the top edge.
				effectData.x = MathUtils.random(camera.position.x - camera.viewportWidth / 2 + 100f, camera.position.x + camera.viewportWidth / 2 - 100f);
				effectData.y = MathUtils.random(camera.position.y, camera.position.y + camera.viewportHeight / 2 - 100f);
				dispatch(effectData);
			}
			
			// About two seconds after both sides die, the boss is marked for removal and the game
			// end is dispatched. endTimer restarts from 0.
			if (endTimer >= 2f) {
				endTimer = 0;
				
				entity.add(engine.createComponent(RemovalComponent.class));
				dispatch(GameEvent.END_GAME);
			}
		}
	
		GhostBossComponent components = entity.getComponent(GhostBossComponent.class);
		TransformComponent transform = entity.getComponent(TransformComponent.class);
		
		// With PIECE3 gone, the head is also marked for removal and both references are dropped.
		// The RemovalComponent check avoids adding a second one to an entity already being
		// removed.
		if (piece3Dead) {
			if (components.piece3 != null) {
				components.piece3 = null;
			}
			
			if (components.head != null) {
				RemovalComponent removal = components.head.getComponent(RemovalComponent.class);
				if (removal == null) {
					components.head.add(engine.createComponent(RemovalComponent.class));
				}
				components.head = null;
			}
		}
		
		// The center ghost's entity is already being removed, because its removal set this flag,
		// so only the reference is cleared.
		if (centerGhostDead) {
			if (components.ghostCenter != null) {
				components.ghostCenter = null;
			}
		}
		
		// Any loss on the left side removes the whole left pair: the surviving twin gets a
		// RemovalComponent too.
		if (leftGhostsDead) {
			if (components.ghostLeft1 != null) {
				RemovalComponent removal = components.ghostLeft1.getComponent(RemovalComponent.class);
				if (removal == null) {
					components.ghostLeft1.add(engine.createComponent(RemovalComponent.class));
				}
				components.ghostLeft1 = null;
			}
			
			if (components.ghostLeft2 != null) {
				RemovalComponent removal = components.ghostLeft2.getComponent(RemovalComponent.class);
				if (removal == null) {
					components.ghostLeft2.add(engine.createComponent(RemovalComponent.class));
				}
				components.ghostLeft2 = null;
			}
		}
		
		if (rightGhostsDead) {
			if (components.ghostRight1 != null) {
				RemovalComponent removal = components.ghostRight1.getComponent(RemovalComponent.class);
				if (removal == null) {
					components.ghostRight1.add(engine.createComponent(RemovalComponent.class));
				}
				components.ghostRight1 = null;
			}
			
			if (components.ghostRight2 != null) {
				RemovalComponent removal = components.ghostRight2.getComponent(RemovalComponent.class);
				if (removal == null) {
					components.ghostRight2.add(engine.createComponent(RemovalComponent.class));
				}
				components.ghostRight2 = null;
			}
		}

		// Phase two starts once, guarded by centerSpawned. It plays a burst 100 above the boss,
		// switches the boss animation and creates the center ghost, whose target point is
		// offsetGhostLeft.
		if (piece3Dead && !centerSpawned) {		
			// Destroy effect
			EffectData effectData = EffectData.obtain();
			effectData.particle = ParticleName.BIG_DESTROY;
			effectData.kind = EffectKind.PARTICLE;

			effectData.x = transform.pos.x;
			effectData.y = transform.pos.y + 100;
			dispatch(effectData);
						
			entity.getComponent(SpriterComponent.class).shape.setAnimation(0);
			centerSpawned = true;

			GhostBossComponent bossComp = entity.getComponent(GhostBossComponent.class);
			TransformComponent bossTrans = entity.getComponent(TransformComponent.class);
			bossComp.ghostCenter = this.createGhostPiece(GBTypePiece.GHOST_CENTER, 
					bossTrans, bossComp.offsetGhostLeft);			
		}
		
		// Phase three starts once, after the center ghost dies. It creates two ghosts per side,
		// and the two ghosts of a pair share the same target offset.
		if (centerGhostDead && !sidesSpawned) {
			// Destroy effect 
			EffectData effectData = EffectData.obtain();
			effectData.particle = ParticleName.BIG_DESTROY;
			effectData.kind = EffectKind.PARTICLE;

			effectData.x = transform.pos.x;
			effectData.y = transform.pos.y + 100;
			dispatch(effectData);
						
			sidesSpawned = true;
			
			GhostBossComponent bossComp = entity.getComponent(GhostBossComponent.class);
			TransformComponent bossTrans = entity.getComponent(TransformComponent.class);
			
			bossComp.ghostLeft1 = this.createGhostPiece(GBTypePiece.GHOST_LEFT1, 
					bossTrans, bossComp.offsetGhostLeft);
			
			bossComp.ghostLeft2 = this.createGhostPiece(GBTypePiece.GHOST_LEFT2, 
					bossTrans, bossComp.offsetGhostLeft);

			bossComp.ghostRight1 = this.createGhostPiece(GBTypePiece.GHOST_RIGHT1, 
					bossTrans, bossComp.offsetGhostRight);
			
			bossComp.ghostRight2 = this.createGhostPiece(GBTypePiece.GHOST_RIGHT2, 
					bossTrans, bossComp.offsetGhostRight);
		}


		// The head is null once PIECE3 has died, because the cleanup above clears it on the same
		// frame.
		Entity head =  components.head;
		
		if (head != null) {
			ObstacleComponent pieceObstacle = head.getComponent(ObstacleComponent.class);
			GhostBossPieceComponent pieceComp = head.getComponent(GhostBossPieceComponent.class);
			TransformComponent pieceTran = head.getComponent(TransformComponent.class);
			if (pieceComp != null) {
				pieceComp.timeAnim += deltaTime;
				
				// Head cycle: frame 0 lasts 2 seconds and avoids bullets. Frame 1 lasts 4 seconds,
				// can be hit and shoots every timeNextAttack seconds. The first switch happens
				// after the component's initial timeNextAnim.
				if (pieceComp.timeAnim >= pieceComp.timeNextAnim) {
					// Change animation
					pieceComp.timeAnim = 0;
					if (pieceComp.indexFrame == 0) {
						pieceComp.indexFrame = 1;
						pieceObstacle.avoidBullet = false;
						pieceComp.timeNextAnim = 4;
						pieceComp.timeAttack = 0;
					} else {
						pieceComp.indexFrame = 0;
						pieceObstacle.avoidBullet = true;
						pieceComp.timeNextAnim = 2;
					}
				}
				
				if (pieceComp.indexFrame == 1) {
					// Shoot
					pieceComp.timeAttack += deltaTime;
					if (pieceComp.timeAttack >= pieceComp.timeNextAttack) {
						pieceComp.timeAttack = 0;
						
						// One ProjectileData is dispatched three times, with its velocity changed
						// before each call. The three directions are straight down, down-left and
						// down-right, all of unit length; (-1,-1).nor() gives about (-0.707,
						// -0.707).
						ProjectileData projectileDataLeft = ProjectileData.obtain();
						projectileDataLeft.weaponData = fastSkull;
						projectileDataLeft.position.set(pieceTran.pos);
						
						// Shoot
						projectileDataLeft.velocity.set(0, -1).nor();

						dispatch(projectileDataLeft);
						
						projectileDataLeft.velocity.set(-1, -1).nor();

						dispatch(projectileDataLeft);
						
						projectileDataLeft.velocity.set(1, -1).nor();

						dispatch(projectileDataLeft);
					}
				}
			}
		}
		
		// Shake piece 3
		Entity piece3 = components.piece3;
		if (!piece3Dead && entity != null && piece3 != null) {
			SpriterComponent spriterComp = entity.getComponent(SpriterComponent.class);
			ObstacleComponent pieceObstacle = piece3.getComponent(ObstacleComponent.class);
			
			if (pieceObstacle.health < lastHealth) {
				shakeTime = .3f;
				lastHealth = pieceObstacle.health;
			}
			
			if (shakeTime >= 0) {
				SoundManager.getInstance().play(SoundName.COFFIN);
				shakeTime -= deltaTime;
				
				// Shake the piece
				if (swayReversed) {
					if (spriterComp.shape.getAngle() > -3f) {
						spriterComp.shape.setAngle(spriterComp.shape.getAngle() - 50 * deltaTime);
					} else {
						swayReversed = false;
					}
				} else {
					if (spriterComp.shape.getAngle() < 3f) {
						spriterComp.shape.setAngle(spriterComp.shape.getAngle() + 50 * deltaTime);
					} else {
						swayReversed = true;
					}
				}
				
			} else {
				// Once shaking ends, the angle snaps back to level on every frame.
				spriterComp.shape.setAngle(0f);
			}
		}
			
		// Shoot continuously with center ghost
		Entity ghostCenter = components.ghostCenter;
		// Center ghost cycle: frame 1 lasts 1.5 seconds with a volley every 0.3 seconds, up to
		// about five volleys. Frame 0 lasts 3.5 seconds. avoidBullet is false in both frames, so
		// this ghost can always be hit.
		if (!centerGhostDead && ghostCenter != null) {
			ObstacleComponent pieceObstacle = ghostCenter.getComponent(ObstacleComponent.class);
			GhostBossPieceComponent pieceComp = ghostCenter.getComponent(GhostBossPieceComponent.class);
			TransformComponent pieceTran = ghostCenter.getComponent(TransformComponent.class);
			pieceComp.timeAnim += deltaTime;
			
			if (pieceComp.timeAnim >= pieceComp.timeNextAnim) {
				// Change animation
				pieceComp.timeAnim = 0;
				if (pieceComp.indexFrame == 0) {
					pieceComp.indexFrame = 1;
					pieceObstacle.avoidBullet = false;
					pieceComp.timeNextAnim = 1.5f;
					pieceComp.timeAttack = 0;
				} else {
					pieceComp.indexFrame = 0;
					pieceObstacle.avoidBullet = false;
					pieceComp.timeNextAnim = 3.5f;
				}
			}
				
			if (pieceComp.indexFrame == 1) {
				// Shoot
				pieceComp.timeAttack += deltaTime;
				if (pieceComp.timeAttack >= 0.3f) {
					pieceComp.timeAttack = 0;					
					ProjectileData projectileDataLeft = ProjectileData.obtain();
					projectileDataLeft.weaponData = fastSkull;
					// Bullets leave from 10 units left of and 50 units below the ghost, 0.1 lower
					// in z.
					projectileDataLeft.position.set(pieceTran.pos.x - 10f, pieceTran.pos.y - 50f, 
							pieceTran.pos.z - 0.1f);
					
					// Shoot
					projectileDataLeft.velocity.set(0, -1).setAngle(MathUtils.random(195, 255)).nor();

					dispatch(projectileDataLeft);
					
					projectileDataLeft.velocity.set(0, -1).setAngle(MathUtils.random(240, 300)).nor();;

					dispatch(projectileDataLeft);
					
					projectileDataLeft.velocity.set(0, -1).setAngle(MathUtils.random(285, 345)).nor();;

					dispatch(projectileDataLeft);
				}
			}
		}

		// Move continously with side ghosts
		if (!leftGhostsDead || !rightGhostsDead ) {

			if (sidesSpawned) {
				components.timeState += deltaTime;
			
				// Update state
				switch (components.state) {
				case APPEAR:
					components.timeState = 0;							
					components.state = GhostBossState.MOVE_START;
					break;
				case MOVE_START:
					if (components.timeState >= components.timeMoveStart) {
						components.timeState = 0;
						components.state = GhostBossState.SEPARATE;
					}
					break;
				case ATTACK:
					if (components.timeState >= components.timeAttack) {
						components.timeState = 0;
						components.state = GhostBossState.SEPARATE;
					}
					
					components.timeAttackDelta += deltaTime;
					
					if (components.timeAttackDelta >= components.timeAttackDeltaNext) {
						components.ghostAttack = true;
						components.timeAttackDelta = 0;
					}
					
					break;
				case SEPARATE:
					if (components.timeState >= components.timeSeparate) {
						components.timeState = 0;
						components.state = GhostBossState.ATTACK;
						components.timeAttackDelta = 0;
					}
					break;
				}
				
				// A pair is driven only while both of its references are set. Cleanup above nulls
				// both as soon as one ghost dies.
				boolean isRight = components.ghostRight1 != null && components.ghostRight2 != null;
				boolean isLeft = components.ghostLeft1 != null && components.ghostLeft2 != null;
				
				if (isRight) {
					ObstacleComponent ghostObstacle1 = components.ghostRight1.getComponent(ObstacleComponent.class);
					ObstacleComponent ghostObstacle2 = components.ghostRight2.getComponent(ObstacleComponent.class);
					MovementComponent ghostMovement1 = components.ghostRight1.getComponent(MovementComponent.class);
					MovementComponent ghostMovement2 = components.ghostRight2.getComponent(MovementComponent.class);
					TransformComponent ghostTran1 = components.ghostRight1.getComponent(TransformComponent.class);
					TransformComponent ghostTran2 = components.ghostRight2.getComponent(TransformComponent.class);
					DrawableComponent ghostDrawable1 = components.ghostRight1.getComponent(DrawableComponent.class);
					DrawableComponent ghostDrawable2 = components.ghostRight2.getComponent(DrawableComponent.class);
					GhostBossPieceComponent pieceComp1 = components.ghostRight1.getComponent(GhostBossPieceComponent.class);
					GhostBossPieceComponent pieceComp2 = components.ghostRight2.getComponent(GhostBossPieceComponent.class);
					
					// Alpha is forced back to half on every frame.
					ghostDrawable1.color.a = 0.5f;
					ghostDrawable2.color.a = 0.5f;

					if (components.state == GhostBossState.APPEAR) {
						ghostMovement1.veloc.set(0, 0);
						ghostMovement2.veloc.set(0, 0);
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
					} else if (components.state == GhostBossState.MOVE_START) {
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
						
						ghostMovement1.veloc.set(pieceComp1.tranformStart.x - ghostTran1.pos.x, pieceComp1.tranformStart.y - ghostTran1.pos.y).nor().scl(100);
						ghostMovement2.veloc.set(pieceComp1.tranformStart.x - ghostTran1.pos.x, pieceComp1.tranformStart.y - ghostTran1.pos.y).nor().scl(100);
					} else if (components.state == GhostBossState.SEPARATE) {
						if (components.timeState < components.timeSeparate / 2) {
							ghostMovement1.veloc.set(50, 0);
							ghostMovement2.veloc.set(-50, 0);
						} else {
							ghostMovement1.veloc.set(-50, 0);
							ghostMovement2.veloc.set(50, 0);
						}
						
						ghostObstacle1.avoidBullet = true;
						ghostObstacle2.avoidBullet = true;
					} else {
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
						
						ghostMovement1.veloc.set(0, 0);
						ghostMovement2.veloc.set(0, 0);
						
						ghostTran1.pos.set(pieceComp1.tranformStart);
						ghostTran2.pos.set(pieceComp2.tranformStart);
						
						if (components.ghostAttack) {
							this.attack(ghostTran1);
						}
					}
				}
				
				if (isLeft) {
					ObstacleComponent ghostObstacle1 = components.ghostLeft1.getComponent(ObstacleComponent.class);
					ObstacleComponent ghostObstacle2 = components.ghostLeft2.getComponent(ObstacleComponent.class);
					MovementComponent ghostMovement1 = components.ghostLeft1.getComponent(MovementComponent.class);
					MovementComponent ghostMovement2 = components.ghostLeft2.getComponent(MovementComponent.class);
					TransformComponent ghostTran1 = components.ghostLeft1.getComponent(TransformComponent.class);
					TransformComponent ghostTran2 = components.ghostLeft2.getComponent(TransformComponent.class);
					DrawableComponent ghostDrawable1 = components.ghostLeft1.getComponent(DrawableComponent.class);
					DrawableComponent ghostDrawable2 = components.ghostLeft2.getComponent(DrawableComponent.class);
					GhostBossPieceComponent pieceComp1 = components.ghostLeft1.getComponent(GhostBossPieceComponent.class);
					GhostBossPieceComponent pieceComp2 = components.ghostLeft2.getComponent(GhostBossPieceComponent.class);
					
					ghostDrawable1.color.a = 0.5f;
					ghostDrawable2.color.a = 0.5f;
					
					if (components.state == GhostBossState.APPEAR) {
						ghostMovement1.veloc.set(0, 0);
						ghostMovement2.veloc.set(0, 0);
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
						
						if (components.ghostAttack) {
							this.attack(ghostTran1);
						}
					} else if (components.state == GhostBossState.MOVE_START) {
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
						
						ghostMovement1.veloc.set(pieceComp1.tranformStart.x - ghostTran1.pos.x, pieceComp1.tranformStart.y - ghostTran1.pos.y).nor().scl(100);
						ghostMovement2.veloc.set(pieceComp1.tranformStart.x - ghostTran1.pos.x, pieceComp1.tranformStart.y - ghostTran1.pos.y).nor().scl(100);
					} else if (components.state == GhostBossState.SEPARATE) {
						if (components.timeState < components.timeSeparate / 2) {
							ghostMovement1.veloc.set(50, 0);
							ghostMovement2.veloc.set(-50, 0);
						} else {
							ghostMovement1.veloc.set(-50, 0);
							ghostMovement2.veloc.set(50, 0);
						}
						
						ghostObstacle1.avoidBullet = true;
						ghostObstacle2.avoidBullet = true;
					} else {
						ghostObstacle1.avoidBullet = false;
						ghostObstacle2.avoidBullet = false;
						
						ghostMovement1.veloc.set(0, 0);
						ghostMovement2.veloc.set(0, 0);
						
						ghostTran1.pos.set(pieceComp1.tranformStart);
						ghostTran2.pos.set(pieceComp2.tranformStart);
						
						if (components.ghostAttack) {
							this.attack(ghostTran1);	
						}
					}
				}
				
				// Clears the pulse after both pairs have had a chance to use it, so each raise
				// fires at most one attack per pair.
				components.ghostAttack = false;
			}

		}
		
	}



}
