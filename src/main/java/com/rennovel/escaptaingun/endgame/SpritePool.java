/*
 * Pool of PoolableSprite objects that links each sprite it hands out to this pool, whether the
 * sprite is new or reused.
 */
package com.rennovel.escaptaingun.endgame;

import com.badlogic.gdx.utils.Pool;
import com.rennovel.escaptaingun.PoolableSprite;

final class SpritePool extends Pool {

	@Override
	protected final Object newObject() {
		return new PoolableSprite();
	}
	
	@Override
	public final Object obtain () {
		PoolableSprite t = (PoolableSprite) super.obtain();
		// Set on every obtain, so a reused sprite also points back to the pool it came from.
		t.setPool(this);
		return t;
	}
}
