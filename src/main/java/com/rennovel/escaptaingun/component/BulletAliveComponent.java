/*
 * Holds a live bullet's damage, impact particle and scale, a trigger with delay, and an optional
 * collision listener.
 */
package com.rennovel.escaptaingun.component;

import com.badlogic.ashley.core.Entity;
import com.rennovel.escaptaingun.GameAsset;

public class BulletAliveComponent extends GameComponent {
	/**
	 * Called with the two entities taking part in a collision.
	 */
	public static interface BulletAliveCollisionListener{
		public void collide(Entity entityA,Entity entityB);
	}
	public BulletAliveCollisionListener listener;
	public float damage;
	public GameAsset.ParticleName particle;
	public float particleScale;
	public boolean trigger;
	public float triggerDelay;
	public BulletAliveComponent(){
		// Damage and particle scale start at 1 and return to 1 on reset.
		damage = 1;
		particleScale = 1;
	}
	@Override
	public void reset(){
		damage = 1;
		particle = null;
		particleScale = 1;
		listener = null;
		trigger = false;
		// Reset also drops the listener and particle and clears the trigger and its delay.
		triggerDelay = 0;
		super.reset();
	}
	
}
