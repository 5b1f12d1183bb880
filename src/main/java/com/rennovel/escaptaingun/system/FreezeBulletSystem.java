/*
 * Moves each freeze bullet with its coordinate, tests it against obstacles and boxes, and removes
 * it when its particle effect ends. Each frame, the bullet's transform is set from its
 * CordinateComponent plus a fixed offset. A hit rectangle the full size of the particle effect's
 * bounding box is checked against every obstacle, then every box. Overlaps go to
 * FreezeBulletDamageHandler or FreezeBulletHitHandler, which call back into the spawn methods and
 * the engine field.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.rennovel.escaptaingun.Events.EffectData;
import com.rennovel.escaptaingun.Events.EffectData.EffectKind;
import com.rennovel.escaptaingun.GameAsset;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.BoundComponent;
import com.rennovel.escaptaingun.component.BoxComponent;
import com.rennovel.escaptaingun.component.CordinateComponent;
import com.rennovel.escaptaingun.component.FreezeBulletComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.ParticleComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.MessageSystem;

public class FreezeBulletSystem extends MessageSystem{

	/**
	 * One rectangle is reused for every check; it only holds meaningful bounds during one
	 * checkCollisions call.
	 */
	private Rectangle hitBounds = new Rectangle();
	/**
	 * These are live engine views that track obstacles and boxes as they are added or removed.
	 */
	private ImmutableArray<Entity> obstacles;
	private ImmutableArray<Entity> boxes;
	private CollisionSystem.CollisionListener boxHitHandler = new FreezeBulletHitHandler(this);
	private CollisionSystem.CollisionListener obstacleDamageHandler = new FreezeBulletDamageHandler(this);
	/**
	 * Package-private so the handlers can create components and reach BoxSystem.
	 */
	GamePooledEngine engine;

	public FreezeBulletSystem(GamePooledEngine engine) {
		super(Family.getFor(FreezeBulletComponent.class));
		this.engine = engine;
		obstacles = engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
		boxes = engine.getEntitiesFor(Family.getFor(BoxComponent.class));
	}

	/**
	 * Calls the listener once for each entity in array that overlaps the bullet, on every frame of
	 * overlap. Each entity in array needs a BoundComponent.
	 */
	private void checkCollisions(Entity entity, ImmutableArray<Entity> array, CollisionSystem.CollisionListener listener) {
		TransformComponent transformC = entity.getComponent(TransformComponent.class);
		ParticleComponent particleC = entity.getComponent(ParticleComponent.class);


		BoundingBox box = particleC.effect.getBoundingBox();

		float width = box.getWidth();
		// The full effect height is used. For example, a 90 by 120 box at (300, 200) gives a
		// rectangle at x 255, y 200, 90 wide and 120 high.
		float height = box.getHeight();

		hitBounds.set(transformC.pos.x-width/2 , transformC.pos.y, width, height);

		int size = array.size();
		for(int i=0;i<size;++i){
			Entity entity2 = array.get(i);
			BoundComponent boundC = entity2.getComponent(BoundComponent.class);

			if (boundC.rectangle.overlaps(hitBounds)) {
				listener.onCollision(entity, entity2);
			}
		}
	}

	// Queues an animation effect; the scale is always 1.5
	void spawnAnimation(float x, float y, float scale, GameAsset.AnimationName animation) {
		// The caller's scale is ignored in favour of the fixed value below.
		EffectData data = EffectData.obtain();
		data.kind = EffectKind.ANIMATION;
		data.x = x;
		data.y = y;
		data.scale = 1.5f;
		data.animation = animation;
		dispatch(data);
	}

	// Queues a particle effect
	void spawnParticle(float x, float y, float scale, GameAsset.ParticleName particle) {
		// The caller's scale is kept here, which for obstacles is destroyScale.
		EffectData data = EffectData.obtain();
		data.particle = particle;
		data.x = x;
		data.y = y;
		data.scale = scale;
		data.kind = EffectKind.PARTICLE;
		dispatch(data);
	}

	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		CordinateComponent cordinateC = entity.getComponent(CordinateComponent.class);
		TransformComponent transformC = entity.getComponent(TransformComponent.class);

		// The bullet is re-anchored every frame, 20 to the right, 130 up and 0.1 back.
		transformC.pos.set(cordinateC.cordinate).add(20, 130, -0.1f);

		//Kiem tra collision voi tung object - obstacle , voi cac image-block
		checkCollisions(entity, obstacles, obstacleDamageHandler);
		// Obstacle damage runs before box opening within the same frame.
		checkCollisions(entity, boxes, boxHitHandler);

		ParticleComponent particleC = entity.getComponent(ParticleComponent.class);

		// Collisions still run on the frame the effect completes; removal is only requested here.
		if(particleC.effect.isComplete()){
			entity.add(engine.createComponent(RemovalComponent.class));
		}

	}

}
