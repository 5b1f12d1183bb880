/*
 * Hands out Spriter Player objects from one shared set of pools, one pool per Entity, created on
 * first use. A freed player goes back to the pool of the entity it reports and is returned to time
 * zero, no flip, scale 1 and animation 0.
 */
package com.rennovel.escaptaingun.cache;

import com.badlogic.gdx.utils.Pool;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Player;

import java.util.HashMap;

public final class SpriterPlayerCache {
	private static SpriterPlayerCache instance;
	
	private HashMap<Entity, PlayerPool> poolsByEntity;
	
	private SpriterPlayerCache () {
		poolsByEntity = new HashMap<Entity, SpriterPlayerCache.PlayerPool>();
	}
	
	public static SpriterPlayerCache getInstance() {
		if (null == instance) {
			instance = new SpriterPlayerCache();
		}
		return instance;
	}
	
	/**
	 * Pool subclass that builds a fresh Player for its own entity whenever it has no free one to
	 * give.
	 */
	public final static class PlayerPool extends Pool {
		private Entity entity;
		
		public PlayerPool (Entity entity) {
			this.entity = entity;
		}
		
		@Override
		protected final Object newObject() {
			return new Player(entity);
		}
	}
	
	private void ensurePool (Entity entity) {
		if (false == poolsByEntity.containsKey(entity)) {
			PlayerPool playerPool = new PlayerPool(entity);
			poolsByEntity.put(entity, playerPool);
		}
	}
	
	/**
	 * Returns a pooled player for the entity, or a newly built one when that pool is empty.
	 */
	public final Player obtain(Entity entity) {
		ensurePool(entity);
		return (Player) poolsByEntity.get(entity).obtain();
	}

	public final void free(Player player) {
		// The pool is looked up from the player's own entity, so callers need not say which pool
		// it came from.
		Entity entity = player.getEntity();
		ensurePool(entity);
		poolsByEntity.get(entity).free(player);
		
		// Reset the player to its default state for reuse.
		player.setTime(0);
		// flippedX() is -1 while mirrored; flipping once brings a freed player back to the
		// unflipped state.
		if (player.flippedX() == -1) {
			player.flipX();
		}
		if (player.flippedY() == -1) {
			player.flipY();
		}
		player.setScale(1);
		player.setAnimation(0);
		
		// One update applies the reset time, scale and animation to the player's current state.
		player.update();
	}
	

}
