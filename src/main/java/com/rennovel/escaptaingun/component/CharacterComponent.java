/*
 * Holds a player character's data, name, weapon entity, treasure rectangle, current point, attack
 * delay and a list of entities to avoid, backed by a shared object pool.
 */
package com.rennovel.escaptaingun.component;

import com.rennovel.escaptaingun.model.CharacterData;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

public class CharacterComponent extends GameComponent {
	public static enum CharacterName{
		PI,PO,CHI
	}
	public CharacterData data;
	public boolean isMainCharacter;
	public Rectangle recEatTreasure;
	
	/**
	 * Each entry is taken from EntityAvoid.pools and given back to it in reset().
	 */
	public SnapshotArray<EntityAvoid> avoids;
	public Vector3 current_point;

	public CharacterName name;
	public int number;
	public float attackDelay = 0;
	public static class EntityAvoid implements Pool.Poolable{
		/**
		 * One pool shared by every character; its first obtain() fills it with 100 new objects
		 * before handing one out.
		 */
		public static Pool<EntityAvoid> pools = new Pool<EntityAvoid>(100) {

			boolean first ;
			protected EntityAvoid newObject() {
				
				return new EntityAvoid();
			}
			@Override
			public EntityAvoid obtain() {
				// first is set once, so the fill runs only on the first obtain(); the objects are
				// created and then freed so they wait in the pool.
				if(!first){
					first  = true;
					Array<EntityAvoid> avoids = new Array<EntityAvoid>();
					for (int i = 0; i < 100; i++) 
						avoids.add(new EntityAvoid());
					while (avoids.size > 0)//free all to pool
						free(avoids.pop());
				}
				return super.obtain();
			}
		};
		public Entity entity;
		public float delay;
		/**
		 * Pool.free() calls this, so a freed entry no longer refers to its entity.
		 */
		@Override
		public void reset() {
			delay = 0;
			entity = null;
		}
		public void free() {
			pools.free(this);
		}
	}
	
	public CharacterComponent(){
		super();
		avoids = new SnapshotArray<CharacterComponent.EntityAvoid>(100);
		// Obtaining and freeing one entry triggers the pool's initial fill: 100 objects are freed,
		// one is handed out and returned, so 100 remain free.
		CharacterComponent.EntityAvoid.pools.free(CharacterComponent.EntityAvoid.pools.obtain());
		current_point = new Vector3();
		recEatTreasure = new Rectangle();
	}
	@Override
	public void reset(){
		super.reset();
		isMainCharacter = false;
		data = null;
		recEatTreasure.set(0, 0, 0, 0);
		// Each entry is returned to the pool before the list is cleared; clearing alone would drop
		// them without giving them back.
		int size = avoids.size;
		for (int i = 0; i < size; i++) {
			avoids.get(i).free();//free all to pool
		}
		avoids.clear();
		
		weapon = null;
		attackDelay = 0;
		name = null;
	}
	/**
	 * Cleared to null by reset() along with the other references.
	 */
	public Entity weapon;
}
