package com.rennovel.escaptaingun;

/**
 * Events raised during play; each may carry a payload.
 */
public enum GameEvent {
	ENDLEVEL,
	UPGRADEFAIL,
	UPGRADESUCCESS,
	RECREATE,
	FLUSH_WEAPON,
	TO_MENU,
	BOSSDEAD,
	CHARACTER_DEATH_ALL,
	END_GAME, HEALTH_BONUS;

	/**
	 * The payload is shared by all users of the constant, because enum values are singletons.
	 */
	public Object payload;
}
