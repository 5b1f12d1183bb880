package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.FollowBulletComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.ObstacleComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

/**
 * Turns each homing bullet toward the nearest obstacle every frame while keeping its speed, and
 * rotates it to match. update skips the whole pass when no obstacles exist, which keeps the
 * nearest-obstacle lookup from ending empty.
 */
public final class FollowBulletSystem extends IteratingSystem{
	
	private ImmutableArray<Entity> obstacles;
	private Vector2 tmpVector = new Vector2();

	public FollowBulletSystem(GamePooledEngine engine, DeepCamera camera) {
		super(Family.getFor(FollowBulletComponent.class));
		obstacles =  engine.getEntitiesFor(Family.getFor(ObstacleComponent.class));
	}

	@Override
	protected final void processEntity(Entity entity, float deltaTime) {
		
		// tmp starts at Float.MAX_VALUE so the first obstacle is always taken as nearest.
		float dist,tmp=Float.MAX_VALUE;
		Vector3 tmpTrans = null;
		Vector3 transform = entity.getComponent(TransformComponent.class).pos; 
		
		for(int i=0;i<obstacles.size();i++){
			Entity obstacle = obstacles.get(i);
			TransformComponent transformC = obstacle.getComponent(TransformComponent.class);
			
			// Distance uses x and y only; z is ignored.
			dist = Vector2.dst(transform.x,transform.y,transformC.pos.x,transformC.pos.y);
			
			if(dist<tmp){
				tmp=dist;
				tmpTrans=transformC.pos;	
			}
		}
		
		//calculating new Velocity
		Vector2 velocity = entity.getComponent(MovementComponent.class).veloc;
		Vector3 tfPos =  entity.getComponent(TransformComponent.class).pos;
		float len = velocity.len();
		
		// The direction to the target is scaled to the current speed. For example, a velocity of
		// (0, 300) and a target direction of (3, 4) give (180, 240).
		tmpVector.set(tmpTrans.x - tfPos.x,tmpTrans.y - tfPos.y).nor().scl(len);

		float deltaAngle =  tmpVector.angle() - velocity.angle();
		// Adding the angle difference back makes the velocity point straight at the target, so the
		// turn is instant rather than gradual.
		velocity.setAngle(velocity.angle()+deltaAngle);

		// A velocity pointing straight up (90 degrees) gives a rotation of 0.
		entity.getComponent(TransformComponent.class).current_rotation = velocity.angle()-90.f;
		
	}
	
	@Override
	public void update(float deltaTime) {
		// With no obstacles, tmpTrans would stay null in processEntity.
		if (obstacles.size() > 0) {
			super.update(deltaTime);
		}
	}

}
