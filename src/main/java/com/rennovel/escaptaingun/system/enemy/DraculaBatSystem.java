/*
 * Animates each bat and steers it toward the first character entity. Every 0.02 seconds of
 * accumulated time, the texture moves to the next key frame of the current animation, wrapping to
 * the start. The bat's own position is integrated with its velocity, and the velocity accelerates
 * toward the target and is capped. The heading and the sign of the turn set its rotation and
 * horizontal flip before the position is copied into the transform.
 */
package com.rennovel.escaptaingun.system.enemy;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector2;
import com.rennovel.escaptaingun.component.CharacterComponent;
import com.rennovel.escaptaingun.component.DraculaBatComponent;
import com.rennovel.escaptaingun.component.DrawableComponent;
import com.rennovel.escaptaingun.component.TextureComponent;
import com.rennovel.escaptaingun.component.TransformComponent;
import com.rennovel.escaptaingun.system.process.MessageSystem;

public final class DraculaBatSystem extends MessageSystem{
	private Entity target;
	private ImmutableArray<Entity> characters;
	private Vector2 steering;
	/**
	 * Holds the last seen character position. It stays (0, 0) until a character exists.
	 */
	private Vector2 targetPos;
	public DraculaBatSystem(PooledEngine engine) {
		super(Family.getFor(DraculaBatComponent.class));
		this.characters = engine.getEntitiesFor(Family.getFor(CharacterComponent.class));
		this.steering = new Vector2();
		this.targetPos = new Vector2();
	}

	@Override
	protected final void processEntity(Entity entity, float deltaTime) {
		DraculaBatComponent 	draculaBat = entity.getComponent(DraculaBatComponent.class);
		TransformComponent  	transform = entity.getComponent(TransformComponent.class);
		TextureComponent 		texture = entity.getComponent(TextureComponent.class);
		DrawableComponent		draw =  entity.getComponent(DrawableComponent.class);
		

		
		draculaBat.timeFrame += deltaTime;
		// Subtracting 0.02 keeps the surplus, but only one frame advances per call: 0.015 plus a
		// 0.016 step gives 0.031, so one frame forward with 0.011 carried.
		if(draculaBat.timeFrame >= 0.02f)
		{
			draculaBat.timeFrame -= 0.02f;
			draculaBat.indexFrame++;
			if(draculaBat.indexFrame >= draculaBat.anim_current.getKeyFrames().length)
			{
				draculaBat.indexFrame = 0;
			}
			
			texture.region = draculaBat.anim_current.getKeyFrames()[draculaBat.indexFrame];
		}
		
		if(characters.size() > 0){
			target = characters.get(0);
			TransformComponent p = target.getComponent(TransformComponent.class);
			targetPos.set(p.pos.x,p.pos.y);

		}
		
		// steer toward the target, then cap the speed
		steering.set(targetPos).sub(draculaBat.position).nor().scl(250f);
		// Position moves with the previous frame's velocity before the velocity is updated, and
		// the limit caps speed at 200.
		draculaBat.position.mulAdd(draculaBat.linearVelocity, deltaTime);
		draculaBat.linearVelocity.mulAdd(steering, deltaTime).limit(200f);
		if(!draculaBat.linearVelocity.isZero(0.000001f))
		{
			Vector2 linearVelocity = draculaBat.linearVelocity;
			// The heading is measured counter-clockwise from +y: velocity (0, 200) gives 0 and
			// (-200, 0) gives pi/2. Rotation is stored in degrees, hence the conversions on either
			// side.
			float newOrientation = (float) Math.atan2(-linearVelocity.x, linearVelocity.y);
			float turn = newOrientation- draculaBat.rotation *0.017453292f;
			// The change is wrapped into -pi..pi, so crossing the downward heading keeps its sign.
			draculaBat.angularVelocity = (float) Math.atan2(Math.sin(turn), Math.cos(turn)) * deltaTime;
			draculaBat.rotation = newOrientation*57.295776f;
		}

		transform.pos.set(draculaBat.position, transform.pos.z);
		
		// The flip follows the turn direction, and a zero turn counts as unflipped.
		if(draculaBat.angularVelocity > 0)
		{
			draw.flipX = true;
		}else{
			draw.flipX = false;
		}
	}

}
