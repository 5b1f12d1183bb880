/*
 * Drives a two-armed boss: spawn builds the boss entity and two chains of 25 obstacle dots,
 * processEntity animates the arms and fires bullet spreads, and onRemoved cleans up when the boss
 * body is removed. Each arm keeps four control points of a cubic Bezier curve; updateArm eases
 * them toward per-state targets and updateArmPoints lays the dots along that curve. The arms cycle
 * ATTACK_ONE, ATTACK_TWO and GAIN with a WAITING pause between stages. The boss fires only while
 * both arms wait. Both arms and the firing clock live in the ZombieMummyComponent, which spawn
 * fills and the per-frame update reads.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GameAsset.ParticleName;
import com.rennovel.escaptaingun.GameAsset.SoundName;
import com.rennovel.escaptaingun.GameAsset.SpriterName;
import com.rennovel.escaptaingun.GameAsset.TextureAtlasName;
import com.rennovel.escaptaingun.GameEvent;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.audio.SoundManager;
import com.rennovel.escaptaingun.cache.SpriterPlayerCache;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.SpriterComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.component.ZombieMummyComponent;
import com.rennovel.escaptaingun.Events.ItemHolder;
import com.rennovel.escaptaingun.Events.ProjectileData;
import com.rennovel.escaptaingun.model.EntityType;
import com.rennovel.escaptaingun.system.process.MessageSystem;
import com.rennovel.escaptaingun.system.process.RemovalSystem;
import com.rennovel.escaptaingun.weapon.EnemyBullet;
import com.rennovel.escaptaingun.weapon.EnemyBullet.BulletType;

public class BossMummySystem extends MessageSystem implements RemovalSystem.RemovalListener<ObstacleComponent>, BossSpawner {

	// Identifies the boss body among removed obstacles
	private static final Object bossMarker = new Object();

	private GamePooledEngine engine;
	private DeepCamera camera;
	
	/**
	 * One curve object is reused for every arm; set() overwrites its control points before each
	 * use.
	 */
	private Bezier<Vector2> armPath;
	/**
	 * Static scratch vectors, shared by all instances; tmpDirection carries the previous dot's
	 * position from one loop iteration to the next.
	 */
	private static Vector2 tmpPoint = new Vector2();
	private static Vector2 tmpDirection = new Vector2();
	private EnemyBullet weapon;
	
	/**
	 * The family limits processEntity to entities carrying a ZombieMummyComponent.
	 */
	@SuppressWarnings("unchecked")
	public BossMummySystem(GamePooledEngine engine, DeepCamera camera) {
		super(Family.getFor(ZombieMummyComponent.class));
		this.engine = engine;
		this.camera = camera;
		this.armPath = new Bezier<Vector2>();
		this.weapon = new EnemyBullet(BulletType.SKULL, 10, 250);
	}

	@SuppressWarnings("unchecked")
	private void updateArmPoints(ZombieMummyComponent.Arm arm) {
		// The four control points from spawn make this a cubic curve.
		armPath.set(arm.points, 0, arm.points.size);
		float u = 0;
		Array<Entity> entities = arm.entities;
		int n = entities.size;
		for (int i = 0; i < n; i++) {
			Entity e = entities.get(i);
			// Dot health is refilled to Float.MAX_VALUE on every layout pass.
			e.getComponent(ObstacleComponent.class).health = Float.MAX_VALUE;
			// u is the value from the previous iteration, so dots bunch near the shoulder and
			// spread toward the tip. For n = 25 (n / 2 = 12 by integer division): i = 0 gives t =
			// 0, i = 1 gives 1 * 0.48 / 25 = 0.0192, and i = 24 gives 24 * 1 / 25 = 0.96.
			armPath.valueAt(tmpPoint, i * u / n);
			Vector3 target = e.getComponent(TransformComponent.class).pos;
			target.x = tmpPoint.x;
			target.y = tmpPoint.y;

			u = Math.min(1, (n / 2 + i) * 1f / n);
			// The tip dot is pushed along the direction from the previous dot, scaled by 10
			// horizontally and 50 vertically. When both points coincide, nor() leaves a zero
			// vector, so the tip does not move.
			if (i == n - 1) {
				tmpDirection.set((tmpPoint.x - tmpDirection.x),
						(tmpPoint.y - tmpDirection.y)).nor().scl(10, 50);
				target.x = target.x + tmpDirection.x;
				target.y = target.y + tmpDirection.y;
			}
			tmpDirection.set(tmpPoint);
		}
	}

	private void updateArm(ZombieMummyComponent.Arm arm, float deltaTime) {
		// WAITING counts delay down and then switches to next. The three active states run for
		// their own duration, then drop back to WAITING with that state's waiting time and the
		// successor taken from nexts.
		switch (arm.current) {
		case WAITING:
			arm.delay -= deltaTime;
			if (arm.delay <= 0) {
				arm.current = arm.next;
				arm.delay = 0;
			}
			break;
		case ATTACK_ONE:
		case ATTACK_TWO:
		case GAIN:
			arm.duration += deltaTime;
			if (arm.duration >= arm.current.duration) {
				arm.duration = 0;
				arm.next = arm.nexts.get(arm.current);
				arm.delay = arm.current.waiting;
				arm.current = ZombieMummyComponent.ArmState.WAITING;
			} else {
				// Each target array must hold as many points as arm.points (four, as built in
				// spawn).
				Array<Vector2> desPoints = arm.desPoints.get(arm.current);
				Vector2 point;
				Vector2 desPoint;
				Array<Vector2> points = arm.points;
				for (int i = 0, n = points.size; i < n; i++) {
					point = points.get(i);
					desPoint = desPoints.get(i);
					// Eases each point a fraction 4 * deltaTime of the remaining gap. At 60 fps
					// this is about 1/15 per frame, so points approach the target smoothly and
					// never quite reach it.
					point.x = point.x + (desPoint.x - point.x) * deltaTime * 4;
					point.y = point.y + (desPoint.y - point.y) * deltaTime * 4;
				}
				updateArmPoints(arm);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public Array<EntityType> getHandledTypes() {
		// A new single-entry array is built on every call.
		Array<EntityType> types = new Array<EntityType>();
		types.add(EntityType.BOSS_XAC_UOP);
		return types;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void spawn(ItemHolder itemHolder) {
		Entity xacUop = engine.createEntity();
		TransformComponent transform = engine.createComponent(TransformComponent.class);
		BoundComponent bound = engine.createComponent(BoundComponent.class);
		ObstacleComponent obstacleComp = engine.createComponent(ObstacleComponent.class);
		ZombieMummyComponent mummy = engine.createComponent(ZombieMummyComponent.class);
		DrawableComponent draw = engine.createComponent(DrawableComponent.class);
		SpriterComponent spriter = engine.createComponent(SpriterComponent.class);
		
		spriter.drawer = GameAsset.getInstance().fetch(SpriterName.ENEMY).drawer;
		spriter.shape = SpriterPlayerCache.getInstance().obtain(GameAsset.getInstance().fetch(SpriterName.ENEMY).data.getEntity("Boss thacnuoc"));
		spriter.shape.speed = 20;
		
		// The marker lets onRemoved tell the boss body apart from arm dots, which share
		// ObstacleComponent.
		obstacleComp.userData = bossMarker;
		obstacleComp.health = 2000;
		obstacleComp.destroyParticle = ParticleName.BIG_DESTROY;

		bound.rectangle.width = spriter.shape.getBoundingRectangle(null).size.width;
		bound.rectangle.height =  spriter.shape.getBoundingRectangle(null).size.height;

		// Negative half-size offsets centre the bound rectangle on the transform position.
		bound.offset.x = -bound.rectangle.width / 2;
		bound.offset.y = -bound.rectangle.height / 2;
		
		// The boss starts one viewport height above the camera position; processEntity waits for
		// it to come into view.
		transform.pos.x = camera.position.x;
		transform.pos.y = camera.position.y
				+ camera.viewportHeight;
		
		bound.rectangle.x = transform.pos.x ;
		bound.rectangle.y = transform.pos.y ;
		
		ZombieMummyComponent.Arm arm;
		TextureRegion dot;
		// d is how far ATTACK_ONE reaches down: the viewport height minus the boss height, plus
		// 100.
		float d = camera.viewportHeight - bound.rectangle.height + 100;
		boolean odd = true;
		for (int j = 0; j < 2; j++) {
			arm = new ZombieMummyComponent.Arm();
			odd = true;
			for (int i = 0; i < 25; i++) {
				Entity dotEntity = engine.createEntity();
				dotEntity.add(engine.createComponent(TransformComponent.class))
						.add(engine.createComponent(BoundComponent.class))
						.add(engine.createComponent(DrawableComponent.class))
						.add(engine.createComponent(TextureComponent.class))
						.add(engine.createComponent(ObstacleComponent.class));
				// Dots get effectively unlimited health and deal 5 damage on contact. Their
				// removal is handled by onRemoved rather than left to automatic removal.
				dotEntity.getComponent(ObstacleComponent.class).autoRemove = false;
				dotEntity.getComponent(ObstacleComponent.class).health = Float.MAX_VALUE;
				dotEntity.getComponent(ObstacleComponent.class).dam = 5;
				dotEntity.getComponent(TransformComponent.class).pos.z = -0.1f;
				dotEntity.getComponent(ObstacleComponent.class).destroyParticle = ParticleName.NORMAL_DESTROY;
				// The last dot of each chain is the hand and uses the "dot3" region. On the second
				// arm it is rotated -45 degrees and drawn at a lower z.
				if (i == 24) {
					dot = GameAsset.getInstance().fetch(TextureAtlasName.BOSS_MUMMY).findRegion("dot3");
					if(j == 1) {
						dotEntity.getComponent(TransformComponent.class).current_rotation = -45;
						dotEntity.getComponent(TransformComponent.class).pos.z = -0.2f;
					}
				} else {
					dot = GameAsset.getInstance().fetch(TextureAtlasName.BOSS_MUMMY).findRegion("dot2");
				}
				odd = !odd;
				dotEntity.getComponent(TextureComponent.class).region = dot;
				dotEntity.getComponent(TextureComponent.class).width = dot.getRegionWidth();
				dotEntity.getComponent(TextureComponent.class).height = dot.getRegionHeight();
				dotEntity.getComponent(TransformComponent.class).originX = dot.getRegionWidth() / 2;
				dotEntity.getComponent(TransformComponent.class).originY = dot.getRegionHeight() / 2;
				dotEntity.getComponent(BoundComponent.class).rectangle
						.setWidth(dot.getRegionWidth()).setHeight(dot.getRegionHeight());
				engine.addEntity(dotEntity);
				arm.entities.add(dotEntity);
			}
			arm.nexts.put(ZombieMummyComponent.ArmState.ATTACK_ONE, ZombieMummyComponent.ArmState.ATTACK_TWO);
			arm.nexts.put(ZombieMummyComponent.ArmState.ATTACK_TWO, ZombieMummyComponent.ArmState.GAIN);
			arm.nexts.put(ZombieMummyComponent.ArmState.GAIN, ZombieMummyComponent.ArmState.ATTACK_ONE);
			arm.next = ZombieMummyComponent.ArmState.ATTACK_ONE;
			float x, y;
			// The first pass fills left and the second fills right, decided by whether left is
			// already set.
			if (mummy.left == null) {
				mummy.left = arm;
				// The shoulder sits at the boss's left edge, 50 above its bottom edge.
				x = transform.pos.x - bound.rectangle.width / 2;
				y = transform.pos.y - bound.rectangle.height / 2 + 50;

				arm.points.addAll(new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y));
				
				arm.desPoints.put(ZombieMummyComponent.ArmState.ATTACK_ONE, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y - d),
						new Vector2(x, y - d),
						new Vector2(x, y - d)}));
				
				// ATTACK_TWO lowers the arm by half of d, then sweeps the hand 800 toward the
				// other side and 100 lower. The right arm mirrors this with -800.
				arm.desPoints.put(ZombieMummyComponent.ArmState.ATTACK_TWO, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y - d / 2),
						new Vector2(x, y - d / 2),
						new Vector2(x + 800, y - d / 2 - 100)}));
				
				// GAIN pulls all four points back to the shoulder, retracting the arm.
				arm.desPoints.put(ZombieMummyComponent.ArmState.GAIN, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y)}));
			} else {
				mummy.right = arm;
				x = transform.pos.x + bound.rectangle.width / 2 - 50;
				y = transform.pos.y - bound.rectangle.height / 2 + 50;
				arm.points.addAll(new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y));
				arm.desPoints.put(ZombieMummyComponent.ArmState.ATTACK_ONE, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y - d),
						new Vector2(x, y - d),
						new Vector2(x, y - d)}));
				
				arm.desPoints.put(ZombieMummyComponent.ArmState.ATTACK_TWO, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y - d / 2), 
						new Vector2(x, y - d / 2), 
						new Vector2(x - 800, y - d / 2 - 100)}));
				
				arm.desPoints.put(ZombieMummyComponent.ArmState.GAIN, new Array<Vector2>(new Vector2[] {
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y),
						new Vector2(x, y)}));
				// The right arm's five-second delay is consumed while it is in WAITING, so its
				// cycle starts out of step with the left arm.
				arm.delay = 5;
			}
			// Places the dots at their starting curve position before the first frame.
			updateArmPoints(arm);
		}
		
		xacUop.add(transform)
				.add(bound)
				.add(spriter)
				.add(obstacleComp)
				.add(mummy)
				.add(draw);

		// The dots were added to the engine first, so the boss body is added last.
		engine.addEntity(xacUop);
	}

	@Override
	public Class<ObstacleComponent> getComponentType () {
		return ObstacleComponent.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRemoved(Entity entity) {
		if (entity.getComponent(ObstacleComponent.class).userData == bossMarker) {
			dispatch(GameEvent.BOSSDEAD);
			ZombieMummyComponent mummy = entity.getComponent(ZombieMummyComponent.class);
			Array<Entity> armEntities = new Array<Entity>();
			// Both arms' 25 dots are gathered and each is tagged with a RemovalComponent.
			armEntities.addAll(mummy.left.entities);
			armEntities.addAll(mummy.right.entities);
			for(Entity e : armEntities) {
				e.add(engine.createComponent(RemovalComponent.class));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		BoundComponent bound = entity.getComponent(BoundComponent.class);
		// While camera.target.y is non-zero, the boss is still entering. Once its top edge drops
		// below camera.position.y plus half the viewport height, the target is cleared. Arms and
		// firing start only from the next frame.
		if (camera.target.y != 0) {
			if (bound.rectangle.y + bound.rectangle.height < camera.position.y + camera.viewportHeight / 2) {
				camera.target.y = 0;
			}
			return;
		}
		
		ZombieMummyComponent mummy = entity.getComponent(ZombieMummyComponent.class);
		updateArm(mummy.left, deltaTime);
		updateArm(mummy.right, deltaTime);
		
		// This is the same component instance as mummy.
		ZombieMummyComponent snake = entity.getComponent(ZombieMummyComponent.class);
		
		// Fire only when both arms are waiting. The attack clock advances only on those frames.
		if (snake.left.current != ZombieMummyComponent.ArmState.WAITING || snake.right.current != ZombieMummyComponent.ArmState.WAITING) {
			return;
		}
		bound = entity.getComponent(BoundComponent.class);
		snake.currentAttackDelay += deltaTime;
		if (snake.currentAttackDelay < snake.attackDelay) {
			return;
		}
		
		snake.currentAttackDelay = 0;
		ProjectileData data = ProjectileData.obtain();
		data.weaponData = weapon;
		// All five shots come from the centre of the boss's bound rectangle.
		data.position.set(bound.rectangle.x + bound.rectangle.width / 2,
				bound.rectangle.y + bound.rectangle.height / 2, 0);
		// One ProjectileData is dispatched five times, changing only the velocity: down,
		// down-left, down-right, left and right.
		data.velocity.set(0, -1);
		dispatch(data);
		data.velocity.set(-1, -1);
		dispatch(data);
		data.velocity.set(1, -1);
		dispatch(data);
		data.velocity.set(-1, 0);
		dispatch(data);
		data.velocity.set(1, 0);
		dispatch(data);
		SoundManager.getInstance().play(SoundName.BOSS_MUMIES_THROW);
	}
}
