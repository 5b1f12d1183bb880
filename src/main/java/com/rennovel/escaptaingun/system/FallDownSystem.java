/*
 * Drives a falling sequence for characters and removes rising effect entities. The fields
 * notLanded, fallTime and piY belong to the system, not to one entity, so every character entity
 * shares them. piY holds the last y seen on the PI entity and starts at 0f until that entity is
 * processed. Once piY is at or below the camera's y, all characters are slowed to a -50 fall.
 * After the PI entity has then spent 3 seconds in that state, they are pushed down at -800.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.camera.DeepCamera;
import com.rennovel.escaptaingun.component.FallDownComponent;
import com.rennovel.escaptaingun.component.MovementComponent;
import com.rennovel.escaptaingun.component.RemovalComponent;
import com.rennovel.escaptaingun.component.TransformComponent;

public final class FallDownSystem extends IteratingSystem{

	private DeepCamera camera;
	private PooledEngine engine;
	/**
	 * Cleared by the first character frame that finds piY at or below the camera's y; nothing sets
	 * it back to true.
	 */
	private boolean notLanded;
	private float fallTime;
	private float piY;
	
	public FallDownSystem(PooledEngine engine,DeepCamera camera) {
		super(Family.getFor(FallDownComponent.class));
		this.camera = camera;
		this.engine = engine;
		notLanded= true;
		fallTime = 0f;
	}

	@Override
	protected final void processEntity(Entity entity, float deltaTime) {
		FallDownComponent fall = entity.getComponent(FallDownComponent.class);
		TransformComponent transform = entity.getComponent(TransformComponent.class);
		MovementComponent movement = entity.getComponent(MovementComponent.class);
		
		if(fall.isCharacter){
			if(fall.type == FallDownComponent.FallDownType.PI){
				piY = transform.pos.y;
				// Time only accumulates after notLanded has been cleared, which can happen in an
				// earlier frame or on an earlier entity in the same frame.
				if(!notLanded){
					fallTime+=deltaTime;
				}
			}
			// Keeps the linked control entity at the same height as the falling character.
			if(fall.controlEntity != null){
				TransformComponent controlTransform = fall.controlEntity.getComponent(TransformComponent.class);
				controlTransform.pos.y = transform.pos.y;
			}
			// Characters processed before the PI entity in a frame compare against the piY left
			// from the previous frame.
			if(piY<=camera.position.y){
				movement.veloc.set(0, -50);
				notLanded = false;
			}
			// The -50 assigned just above is overridden here on every frame once 3 seconds have
			// passed.
			if(fallTime>=3){
				movement.veloc.set(0, -800);
			}
		}
		// Effects are removed once they pass 10 units above the top of the view. For example, a
		// camera at y 400 with a viewport height of 800 removes them above 810.
		if(fall.type == FallDownComponent.FallDownType.EFFECT && transform.pos.y> camera.position.y+ camera.viewportHeight/2+10){
			entity.add(engine.createComponent(RemovalComponent.class));
		}
		
	}

}
