/*
 * Counts each AutoStopComponent's delay down by the frame time and, once it reaches zero or below,
 * zeroes the entity's velocity and acceleration.
 */
package com.rennovel.escaptaingun.system;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.GamePooledEngine;
import com.rennovel.escaptaingun.component.AutoStopComponent;
import com.rennovel.escaptaingun.component.MovementComponent;

/**
 *	Stops an entity once its auto-stop delay has run out by zeroing<br>
 *		{@link MovementComponent#accel} and<br>
 *		{@link MovementComponent#veloc}.
 */
public final class AutoStopSystem extends IteratingSystem {

	public AutoStopSystem(GamePooledEngine engine) {
		// Entities are matched on AutoStopComponent alone, yet processEntity also reads their
		// MovementComponent.
		super(Family.getFor(AutoStopComponent.class));
	}
	
	@Override
	protected void processEntity(Entity entity, float deltaTime) {
		AutoStopComponent autoCm = entity.getComponent(AutoStopComponent.class);
		MovementComponent movCm = entity.getComponent(MovementComponent.class);
		
		// The delay keeps going negative after it expires, so the reset repeats every frame; e.g.
		// a delay of 0.05 with delta 0.016 stops on the fourth frame (0.034, 0.018, 0.002,
		// -0.014).
		autoCm.delay -= deltaTime;
		if (autoCm.delay <= 0) {
			movCm.veloc.set(0, 0);
			movCm.accel.set(0, 0);
		}
	}
}
